/*
 * Kind of media item, photo or video, parcelable like Media.
 */
package com.lanmezo.mediacapture.domain.entities

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
enum class MediaType : Parcelable {
    Photo,
    Video,
}
