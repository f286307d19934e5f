/*
 * Parcelable capture settings: flags for which sources and media kinds are allowed, plus nullable
 * Int caps on photo size and weight and on video size and duration.
 */
package com.lanmezo.mediacapture.presenter.item

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class MediaCaptureParameters(
    val isCameraAllowed: Boolean,
    val isGalleryVideoAllowed: Boolean,
    val isGalleryImageAllowed: Boolean,
    val isPhotoAllowed: Boolean,
    val photoMaxSize: Int?,
    val photoTargetWeight: Int?,
    val isVideoAllowed: Boolean,
    val videoMaxSize: Int?,
    val maxDuration: Int?
) : Parcelable
