/*
 * Defines the SDK-wide Dagger graph, combining the SDK modules with bindings taken from three
 * parent components. It exposes shared values such as the network connector, context and
 * schedulers, and it produces builders for the call and reference subcomponents that
 * SDKInjectorImpl caches.
 */
package com.lanmezo.universal.di

import android.content.Context

import com.lanmezo.analyticsagentsession.di.AnalyticsAgentSessionModule
import com.lanmezo.capabilities.di.CapabilitiesComponent
import com.lanmezo.core.di.LanmeZoComponent
import com.lanmezo.gpslocation.di.GpsLocationModule
import com.lanmezo.httpclient.di.HttpClientModule
import com.lanmezo.libraries.network.NetworkConnector
import com.lanmezo.session.di.SessionModule
import com.lanmezo.universal.CallComponent
import com.lanmezo.universal.ReferenceComponent
import com.lanmezo.universal.ar.UniversalAr
import com.lanmezo.universal.internal.report.di.CaseReportComponent
import com.lanmezo.universal.internal.ui.ScreenCastOverlay
import com.lanmezo.universal.internal.view.MyScreenshareConsumerView
import com.lanmezo.universal.scenario.steps.AgentUsecaseStep
import com.lanmezo.universal.scenario.steps.FetchReferenceStep

import dagger.Component

import io.reactivex.rxjava3.core.Scheduler

/**
 * Dependencies lend bindings from components that are already built, and their instances must be
 * handed to this component's builder; the listed modules add the bindings created here.
 */
@SdkScope
@Component(dependencies = [LanmeZoComponent::class,
    CapabilitiesComponent::class, CaseReportComponent::class],
        modules = [SdkModule::class, HttpClientModule::class, SessionModule::class, AnalyticsAgentSessionModule::class,
            GpsLocationModule::class])
interface SdkComponent {

    fun getNetworkConnector(): NetworkConnector

    @ApplicationContext
    fun getApplicationContext(): Context

    /**
     * The qualifier picks between the two Scheduler bindings in SdkModule; without it, Dagger
     * would report a duplicate binding.
     */
    @IOScheduler
    fun getIoScheduler(): Scheduler

    @MainScheduler
    fun getMainScheduler(): Scheduler

    /**
     * Subcomponent builders; each build yields a new child graph that can use every binding here.
     */
    fun callComponent(): CallComponent.Builder

     fun referenceComponent(): ReferenceComponent.Builder

    fun inject(universalAr: UniversalAr)

    fun inject(screenCastOverlay: ScreenCastOverlay)

    fun inject(myScreenshareConsumerView: MyScreenshareConsumerView)

    fun inject(fetchReferenceStep: FetchReferenceStep)

    fun inject(agentUsecaseStep: AgentUsecaseStep)
}
