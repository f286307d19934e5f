/*
 * Enumerates three media origins, Parcelable so they can pass through Bundles.
 */
package com.lanmezo.mediacapture.presenter

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
enum class Source: Parcelable {
    Camera, GalleryPhoto, GalleryVideo
}
