/*
 * Where a media item came from: the camera or the gallery.
 */
package com.lanmezo.mediacapture.domain.entities

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
enum class MediaSource : Parcelable {
    Camera,
    Gallery,
}
