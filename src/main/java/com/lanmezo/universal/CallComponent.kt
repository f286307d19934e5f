/*
 * Dagger subcomponent for a single call. Its builder binds the annotation settings URL, the sender
 * callbacks, the initial colour, the state handler and the session Config. Its module turns these
 * into one call-scoped AdvancedAnnotationsAPI, built by a separate Dagger component. The container
 * view and the touch wrapper both come from that single API, and the coordinator receives the
 * subcomponent itself. Activities, views and the call step get these bindings through the inject
 * methods.
 */
package com.lanmezo.universal

import android.content.Context
import android.view.ViewGroup

import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI
import com.lanmezo.advancedannotations.AdvancedAnnotationsWrapper
import com.lanmezo.advancedannotations.DaggerAdvancedAnnotationsComponent
import com.lanmezo.libraries.network.NetworkConnector
import com.lanmezo.universal.di.MainScheduler
import com.lanmezo.universal.internal.report.di.CaseReportDataModule
import com.lanmezo.universal.internal.ui.CallActivity
import com.lanmezo.universal.internal.ui.ScreenCastOverlay
import com.lanmezo.universal.internal.view.MyScreenshareConsumerView
import com.lanmezo.universal.internal.view.MyScreenshareProducerWebView
import com.lanmezo.universal.internal.view.MyVideoConsumerView
import com.lanmezo.universal.internal.view.MyVideoProducerCameraView
import com.lanmezo.universal.internal.view.MyVideoProducerWrapper
import com.lanmezo.universal.internal.view.ProgressivexImageView
import com.lanmezo.universal.model.Config
import com.lanmezo.universal.scenario.steps.CallStep
import com.lanmezo.universal.util.AdvancedAnnotationsWrapperImpl

import dagger.BindsInstance
import dagger.Provides
import dagger.Subcomponent

import io.reactivex.rxjava3.core.Scheduler

import javax.inject.Named

@Subcomponent(modules = [CallComponent.Module::class, CaseReportDataModule::class])
@CallScope
interface CallComponent {

    /**
     * None of the six bound values is nullable, so Dagger's generated builder throws
     * IllegalStateException from build() if any setter was skipped.
     */
    @Subcomponent.Builder
    interface Builder {
        @BindsInstance
        fun settingsUrl(settingsUrl: AdvancedAnnotationsAPI.AdvancedAnnotationsSettingsUrl): Builder
        @BindsInstance
        fun senderIdGetter(senderIdGetter: AdvancedAnnotationsAPI.SenderIdGetter): Builder
        @BindsInstance
        fun newAnnotationSender(newAnnotationSender: AdvancedAnnotationsAPI.MessageSender): Builder
        @BindsInstance
        fun initialSenderColor(senderColor: AdvancedAnnotationsAPI.InitialSenderColor): Builder
        @BindsInstance
        fun stateHandler(stateHandler: AdvancedAnnotationsAPI.StateHandler): Builder
        @BindsInstance
        fun sessionConfig(sessionConfig: Config): Builder
        fun build(): CallComponent
    }

    @dagger.Module
    class Module {

        /**
         * Call scope gives every consumer in one call the same API instance. Without it, the
         * container and wrapper below could each wrap a different API object.
         */
        @CallScope
        @Provides
        fun advancedAnnotationsApi(
            context: Context,
            @MainScheduler mainScheduler: Scheduler,
            networkConnector: NetworkConnector,
            senderColor: AdvancedAnnotationsAPI.InitialSenderColor,
            senderIdGetter: AdvancedAnnotationsAPI.SenderIdGetter,
            newAnnotationSender: AdvancedAnnotationsAPI.MessageSender,
            stateHandler: AdvancedAnnotationsAPI.StateHandler,
            settingsUrl: AdvancedAnnotationsAPI.AdvancedAnnotationsSettingsUrl
        ): AdvancedAnnotationsAPI {
            // Context, the main scheduler and the NetworkConnector come from the parent graph, and
            // the rest come from this subcomponent's builder. The inner component is not stored;
            // only its api is returned.
            return DaggerAdvancedAnnotationsComponent.builder()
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

        @CallScope
        @Provides
        @Named("advancedAnnotationsContainer")
        fun advancedAnnotationsContainer(advancedAnnotationsAPI: AdvancedAnnotationsAPI): ViewGroup {
            return advancedAnnotationsAPI.container
        }

        /**
         * Pairs the shared API with the session Config, so touch handling can consult per-session
         * settings.
         */
        @CallScope
        @Provides
        internal fun provideAdvancedAnnotationTouchWrapper(advancedAnnotationsAPI: AdvancedAnnotationsAPI, sessionConfig: Config): AdvancedAnnotationsWrapper {
            return AdvancedAnnotationsWrapperImpl(advancedAnnotationsAPI,sessionConfig)
        }

        /**
         * Dagger can inject a component into its own bindings, so the coordinator receives this
         * CallComponent and can reach the whole call graph.
         */
        @CallScope
        @Provides
        internal fun provideCallCoordinator(component: CallComponent): CallCoordinatorImpl {
            return CallCoordinatorImpl(component)
        }

        /**
         * Re-exposes the same call-scoped CallCoordinatorImpl under the public interface, so both
         * types resolve to one object per call.
         */
        @CallScope
        @Provides
        internal fun provideCoordinator(coordinator: CallCoordinatorImpl): CallCoordinator {
            return coordinator
        }
    }

    fun inject(callActivity: CallActivity)
    fun inject(myScreenshareConsumerView: MyScreenshareConsumerView)
    fun inject(myScreenshareProducerWebView: MyScreenshareProducerWebView)
    fun inject(myVideoConsumerView: MyVideoConsumerView)
    fun inject(myVideoProducerCameraView: MyVideoProducerCameraView)
    fun inject(progressiveXImageView: ProgressivexImageView)
    fun inject(myVideoProducerWrapper: MyVideoProducerWrapper)
    fun inject(callStep: CallStep)
    fun inject(screenCastOverlay: ScreenCastOverlay)

    /**
     * Lets code holding the component fetch the call-scoped API without members injection.
     */
    fun getAdvancedAnnotationsAPI(): AdvancedAnnotationsAPI
}
