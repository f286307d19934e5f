/*
 * Defines a meeting-scoped Dagger graph on top of LanmeZoComponent that builds one
 * AdvancedAnnotationsAPI from the builder's bound callbacks, a Retrofit-backed NetworkConnector
 * and the Android main-thread scheduler. From that API it derives the annotations container and a
 * meeting wrapper. getMeetingComponent caches the component only through a weak reference. Once
 * nothing else holds the component, the next call rebuilds it with fixed callbacks, so later
 * injections can receive a different API instance.
 */
package com.lanmezo.meeting.di

import android.content.Context
import android.view.ViewGroup
import com.google.gson.GsonBuilder
import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI
import com.lanmezo.advancedannotations.AdvancedAnnotationsWrapper
import com.lanmezo.advancedannotations.DaggerAdvancedAnnotationsComponent
import com.lanmezo.core.di.LanmeZoComponent
import com.lanmezo.core.getLanmeZoComponent
import com.lanmezo.gpslocation.di.GpsLocationModule
import com.lanmezo.libraries.network.NetworkConnector
import com.lanmezo.meeting.AdvancedAnnotationsMeetingWrapperImpl
import com.lanmezo.meeting.ui.MeetingCameraFragment
import dagger.BindsInstance
import dagger.Component
import dagger.Provides
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Scheduler
import java.lang.ref.WeakReference
import javax.inject.Named
import net.midanex.sdk.Rtcc
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Built as a component that depends on LanmeZoComponent, so one must be supplied before build.
 */
@MeetingScope
@Component(
    dependencies = [
        LanmeZoComponent::class
    ],
    modules = [
        MeetingComponent.Module::class,
        GpsLocationModule::class
    ]
)
interface MeetingComponent {
    /**
     * Exposed from the MeetingScope provider, so it is the same API instance that the container
     * and wrapper providers receive.
     */
    val advancedAnnotationsAPI: AdvancedAnnotationsAPI

    /**
     * The generated builder's build throws IllegalStateException if lanmeZoComponent or any
     * non-nullable bound instance was never set.
     */
    @Component.Builder
    interface Builder {
        fun build(): MeetingComponent
        fun lanmeZoComponent(lanmeZoComponent: LanmeZoComponent): Builder
        @BindsInstance fun stateHandler(stateHandler: AdvancedAnnotationsAPI.StateHandler): Builder
        @BindsInstance fun settingsUrl(settingsUrl: AdvancedAnnotationsAPI.AdvancedAnnotationsSettingsUrl): Builder
        @BindsInstance fun newAnnotationSender(newAnnotationSender: AdvancedAnnotationsAPI.MessageSender): Builder
        @BindsInstance fun senderIdGetter(senderIdGetter: AdvancedAnnotationsAPI.SenderIdGetter): Builder
        @BindsInstance fun initialSenderColor(senderColor: AdvancedAnnotationsAPI.InitialSenderColor): Builder
    }

    /**
     * Fills MeetingCameraFragment's injected members from this graph, including the scoped
     * API-derived objects.
     */
    fun inject(fragment: MeetingCameraFragment)

    @dagger.Module
    class Module {
        @MeetingScope
        @Provides
        @Named("advancedAnnotationsContainer")
        fun advancedAnnotationsContainer(advancedAnnotationsAPI: AdvancedAnnotationsAPI): ViewGroup {
            return advancedAnnotationsAPI.container
        }

        @MeetingScope
        @Provides
        fun advancedAnnotationsApi(context: Context,
                                   @MainScheduler mainScheduler: Scheduler,
                                   networkConnector: NetworkConnector,
                                   senderColor: AdvancedAnnotationsAPI.InitialSenderColor,
                                   senderIdGetter: AdvancedAnnotationsAPI.SenderIdGetter,
                                   newAnnotationSender: AdvancedAnnotationsAPI.MessageSender,
                                   stateHandler: AdvancedAnnotationsAPI.StateHandler,
                                   settingsUrl: AdvancedAnnotationsAPI.AdvancedAnnotationsSettingsUrl): AdvancedAnnotationsAPI {
            // Builds a separate annotations component, forwarding each bound instance and the
            // shared NetworkConnector, and keeps only its api. MeetingScope limits this to once
            // per MeetingComponent.
            return DaggerAdvancedAnnotationsComponent
                .builder()
                .context(context)
                .senderIdGetter(senderIdGetter)
                .mainScheduler(mainScheduler)
                .messageSender(newAnnotationSender)
                .networkConnector(networkConnector)
                .initialSenderColor(senderColor)
                .stateHandler(stateHandler)
                .url(settingsUrl)
                .build()
                .api
        }

        @MeetingScope
        @Provides
        internal fun provideAdvancedAnnotationTouchWrapper(
            advancedAnnotationsAPI: AdvancedAnnotationsAPI
        ): AdvancedAnnotationsWrapper {
            // Every wrapper made here uses the fixed name "Guest".
            return AdvancedAnnotationsMeetingWrapperImpl(advancedAnnotationsAPI, "Guest")
        }

        @MeetingScope
        @Provides
        fun provideNetworkConnector(): NetworkConnector {
            // NONE level keeps request and response bodies and headers out of the log.
            val interceptor = HttpLoggingInterceptor().apply {
                level = HttpLoggingInterceptor.Level.NONE
            }
            // Default Gson and the RxJava3 adapter let service interfaces return Rx types with
            // JSON bodies. NetworkConnectorImpl creates them from this Retrofit instance.
            val gsonInstance = GsonBuilder().create()
            val gsonConverter = GsonConverterFactory.create(gsonInstance)
            val rxCallAdapter = RxJava3CallAdapterFactory.create()
            val okHttpClient = OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .build()
            val retrofit = Retrofit.Builder()
                .baseUrl("https://www.meetingservice.example")
                .addConverterFactory(gsonConverter)
                .addCallAdapterFactory(rxCallAdapter)
                .client(okHttpClient)
                .build()
            return NetworkConnectorImpl(retrofit)
        }

        @MainScheduler
        @MeetingScope
        @Provides
        internal fun provideRxJava2PostExecutionScheduler(): Scheduler = AndroidSchedulers.mainThread()
    }
}

/**
 * Starts empty, so the first getMeetingComponent call builds the component. The weak reference
 * does not keep the component alive.
 */
private var meetingComponentReference: WeakReference<MeetingComponent> =
    WeakReference<MeetingComponent>(null)

/**
 * Returns the cached component while it is still reachable. Otherwise it builds a new one and
 * replaces the reference before returning it.
 */
fun getMeetingComponent(): MeetingComponent {
    return meetingComponentReference.get()
        ?: newMeetingComponentInstance().also {
            meetingComponentReference =
                WeakReference<MeetingComponent>(it)
        }
}

/**
 * Resolves the component through the weak cache, so it may build a fresh graph first.
 */
fun inject(fragment: MeetingCameraFragment) {
    getMeetingComponent().inject(fragment)
}

/**
 * Supplies fixed values to the builder: sender id 1, initial colour string "F6891F", no-op state
 * callbacks and a settings URL wrapper holding null.
 */
private fun newMeetingComponentInstance(): MeetingComponent =
    DaggerMeetingComponent
        .builder()
        .lanmeZoComponent(getLanmeZoComponent())
        .senderIdGetter(object: AdvancedAnnotationsAPI.SenderIdGetter {
            override fun get() = 1
        })
        .initialSenderColor(AdvancedAnnotationsAPI.InitialSenderColor("F6891F"))
        .newAnnotationSender(object: AdvancedAnnotationsAPI.MessageSender {
            override fun processMessage(messageAnnotation: AdvancedAnnotationsAPI.InbandMessageAnnotation) {
                // Outgoing annotations are sent in-band over the Rtcc data channel as the
                // annotation's message.
                Rtcc.instance().dataChannel().sendInBand(messageAnnotation.message)
            }
        })
        .stateHandler(object: AdvancedAnnotationsAPI.StateHandler {
            override fun onError(throwable: Throwable) {

            }
            override fun onReady() {

            }
        })
        .settingsUrl(AdvancedAnnotationsAPI.AdvancedAnnotationsSettingsUrl(null))
        .build()
