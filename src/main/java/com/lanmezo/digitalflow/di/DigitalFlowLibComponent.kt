/*
 * Builds the Dagger graph that injects DigitalFlowFragment, combining four parent components with
 * local modules. The graph is created lazily on first injection and held only through a weak
 * reference, so it survives while something else keeps it alive and is rebuilt from the parent
 * components once collected.
 */
package com.lanmezo.digitalflow.di

import com.lanmezo.com.devicestorage.di.DeviceStorageModule
import com.lanmezo.core.di.LanmeZoComponent
import com.lanmezo.core.lanmeZoComponent
import com.lanmezo.digitalflow.ui.DigitalFlowFragment
import com.lanmezo.filetransfer.di.FileTransferComponent
import com.lanmezo.filetransfer.di.fileTransferComponent
import com.lanmezo.filewriter.di.FileWriterModule
import com.lanmezo.getmedia.di.MediaComponent
import com.lanmezo.getmedia.di.mediaComponent
import com.lanmezo.gpslocation.di.GpsLocationModule
import com.lanmezo.meeting.di.MeetingComponent
import com.lanmezo.meeting.di.getMeetingComponent
import com.lanmezo.pushnotification.di.PushNotificationModule
import com.lanmezo.systeminfo.lib.di.SystemInfoRepositoryModule
import dagger.Component
import java.lang.ref.WeakReference

@DigitalFlowLibScope
@Component(
    dependencies = [
        LanmeZoComponent::class,
        MediaComponent::class,
        FileTransferComponent::class,
        MeetingComponent::class,
    ],
    modules = [
        DigitalFlowLibModule::class,
        SystemInfoRepositoryModule::class,
        GpsLocationModule::class,
        DeviceStorageModule::class,
        PushNotificationModule::class,
        FileWriterModule::class
    ]
)
interface DigitalFlowLibComponent {
    fun inject(digitalFlowFragment: DigitalFlowFragment)
}

/**
 * Starts empty, so the first read of digitalFlowLibComponent always builds a new graph.
 */
private var digitalFlowLibComponentReference: WeakReference<DigitalFlowLibComponent?> = WeakReference(null)
private val digitalFlowLibComponent: DigitalFlowLibComponent
    get() {
        // If the referent was collected, a fresh graph is built and cached, and
        // DigitalFlowLibScope objects then come from it, not from the old one.
        return digitalFlowLibComponentReference.get() ?: newSdfComponentInstance().apply {
            digitalFlowLibComponentReference = WeakReference(this)
        }
    }

internal fun inject(fragment: DigitalFlowFragment) {
    digitalFlowLibComponent.inject(
        digitalFlowFragment = fragment
    )
}

/**
 * Dagger's build() throws if a declared dependency component was not supplied, so all four must be
 * set here.
 */
private fun newSdfComponentInstance(): DigitalFlowLibComponent = DaggerDigitalFlowLibComponent.builder()
    .lanmeZoComponent(
        lanmeZoComponent,
    )
    .mediaComponent(
        mediaComponent,
    )
    .fileTransferComponent(
        fileTransferComponent,
    )
    .meetingComponent(
        getMeetingComponent(),
    ).build()
