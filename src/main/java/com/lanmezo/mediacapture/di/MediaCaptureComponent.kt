/*
 * Dagger component, bound to MediaCaptureScope, that takes bindings from the LanmeZo and media
 * components plus RepositoryModule and injects MediaCaptureFragment.
 */
package com.lanmezo.mediacapture.di

import com.lanmezo.core.di.LanmeZoComponent
import com.lanmezo.getmedia.di.MediaComponent
import com.lanmezo.mediacapture.presenter.MediaCaptureFragment
import com.lanmezo.mediacapture.repo.di.RepositoryModule

import dagger.Component

@MediaCaptureScope
@Component(
    dependencies = [
        LanmeZoComponent::class,
        MediaComponent::class
    ],
    modules = [RepositoryModule::class])
interface MediaCaptureComponent {

    fun inject(mediaCaptureFragment: MediaCaptureFragment)
}
