/*
 * Supplies the SDK-scoped bindings for SdkComponent: a Retrofit-backed NetworkConnector, the
 * injector, the context passed into the module, and the I/O and main-thread RxJava schedulers.
 * Because every provider is marked SdkScope, each value is created once per SdkComponent instance
 * and then reused.
 */
package com.lanmezo.universal.di

import android.content.Context
import android.content.pm.ApplicationInfo

import com.google.gson.GsonBuilder
import com.lanmezo.libraries.network.NetworkConnector
import com.lanmezo.universal.internal.ui.NetworkConnectorImpl

import dagger.Module
import dagger.Provides

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

@Module
class SdkModule(private val context: Context) {

    @SdkScope
    @Provides
    fun provideNetworkConnector(): NetworkConnector {
        // BODY level logs full request and response bodies, headers included.
        // It is used only when the app is debuggable.
        val isDebuggable = (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        // With NONE, the interceptor stays in the chain but logs nothing.
        val loggingInterceptor = HttpLoggingInterceptor().apply {
            level = if (isDebuggable) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
        }

        val gson = GsonBuilder().create()

        val client = OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .build()

        // Relative paths in Retrofit service methods resolve against this fixed base URL.
        val retrofit = Retrofit.Builder()
                .baseUrl("https://www.videoapp.example")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .client(client)
                .build()

        return NetworkConnectorImpl(client = retrofit)
    }

    /**
     * This scoped instance is separate from the one SDKInjectorI.create stores in its companion,
     * so subcomponents cached in one are not seen by the other.
     */
    @SdkScope
    @Provides
    internal fun provideSDKInjector(sdkComponent: SdkComponent): SDKInjectorI = SDKInjectorImpl(sdkComponent)

    @SdkScope
    @Provides
    @ApplicationContext
    internal fun provideApplicationContext(): Context {
        return context
    }

    @SdkScope
    @Provides
    @IOScheduler
    internal fun provideRxJava2ExecutionScheduler(): Scheduler = Schedulers.io()

    @SdkScope
    @Provides
    @MainScheduler
    internal fun provideRxJava2PostExecutionScheduler(): Scheduler = AndroidSchedulers.mainThread()
}
