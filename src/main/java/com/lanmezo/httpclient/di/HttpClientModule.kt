/*
 * Builds the Retrofit instance for Dagger. The companion holds process-wide base URLs, set through
 * the init functions, and provideRetrofit combines them with Gson conversion and an OkHttp client.
 * Requests pass the User-Agent application interceptor first, then the network interceptors in the
 * order they were added, so logging runs after ContentTypeInterceptor.
 */
package com.lanmezo.httpclient.di

import android.content.Context
import android.content.pm.ApplicationInfo
import com.lanmezo.httpclient.interceptors.ContentTypeInterceptor
import com.lanmezo.httpclient.interceptors.UserAgentInterceptor
import com.lanmezo.pratik.extensions.appVersionCode
import dagger.Module
import dagger.Provides
import java.net.MalformedURLException
import java.net.URL
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
internal class HttpClientModule(private val versionName: String, private val versionMucl: Int) {

    companion object {

        /**
         * Must be set by initBaseUrl before provideRetrofit runs unless a developer URL is set;
         * reading it uninitialized throws UninitializedPropertyAccessException.
         */
        private lateinit var baseUrl: URL
        /**
         * When non-null, takes the place of baseUrl for every Retrofit built after it is set.
         */
        private var developerBaseUrl: URL? = null

        fun initBaseUrl(url: String) {
            // The URL constructor throws MalformedURLException on a malformed string, the same as
            // in the developer variant.
            baseUrl = URL(url)
        }

        @Throws(MalformedURLException::class)
        fun initDeveloperBaseUrl(url: String) {
            developerBaseUrl = URL(url)
        }
    }

    @Provides
    fun provideRetrofit(context: Context): Retrofit {
        // The elvis reads baseUrl only when no developer URL was set.
        return Retrofit.Builder()
            .baseUrl(developerBaseUrl ?: baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .client(
                OkHttpClient.Builder()
                    .addInterceptor(
                        UserAgentInterceptor(
                            context.appVersionCode(),
                            context.packageName,
                            versionName,
                            versionMucl
                        )
                    )
                    .addNetworkInterceptor(ContentTypeInterceptor)
                    .also { client ->
                        val loggingInterceptor = HttpLoggingInterceptor()
                        // In debuggable builds BODY logs full request and response bodies; only
                        // the Authorization header value is hidden. Other builds log nothing.
                        loggingInterceptor.level =
                            if ((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                                HttpLoggingInterceptor.Level.BODY
                            } else {
                                HttpLoggingInterceptor.Level.NONE
                            }
                        // Keep credentials out of the logs
                        loggingInterceptor.redactHeader("Authorization")
                        // Added last among the network interceptors, so it logs each request after
                        // ContentTypeInterceptor and the User-Agent interceptor have handled it.
                        client.addNetworkInterceptor(loggingInterceptor)
                    }.build()
            ).build()
    }
}
