/*
 * Dagger component that builds the annotations API from objects the host passes in through its
 * builder, with AdvancedAnnotationsModule supplying the rest of the graph.
 */
package com.lanmezo.advancedannotations

import android.content.Context

import com.lanmezo.libraries.network.NetworkConnector

import dagger.BindsInstance
import dagger.Component

import io.reactivex.rxjava3.core.Scheduler

@AdvancedAnnotationsScope
@Component(modules = [AdvancedAnnotationsModule::class])
interface AdvancedAnnotationsComponent {

    val api: AdvancedAnnotationsAPI

    @Component.Builder
    interface Builder {

        // General
        @BindsInstance
        fun context(context: Context): Builder

        @BindsInstance
        fun networkConnector(networkConnector: NetworkConnector): Builder

        // Service interfaces
        @BindsInstance
        fun messageSender(messageSender: AdvancedAnnotationsAPI.MessageSender): Builder

        @BindsInstance
        fun stateHandler(stateHandler: AdvancedAnnotationsAPI.StateHandler): Builder

        @BindsInstance
        fun senderIdGetter(senderIdGetter: AdvancedAnnotationsAPI.SenderIdGetter): Builder

        // Rx dependency inversion
        @BindsInstance
        fun mainScheduler(mainScheduler: Scheduler): Builder

        // Settings
        @BindsInstance
        fun url(url: AdvancedAnnotationsAPI.AdvancedAnnotationsSettingsUrl): Builder

        @BindsInstance
        fun initialSenderColor(color: AdvancedAnnotationsAPI.InitialSenderColor): Builder

        /**
         * Dagger's generated builder throws here if any required instance above was not supplied.
         */
        fun build(): AdvancedAnnotationsComponent

    }

}
