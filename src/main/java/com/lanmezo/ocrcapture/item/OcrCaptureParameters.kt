/*
 * Parcelize generates the Parcelable code, so this ratio can go into a Bundle.
 */
package com.lanmezo.ocrcapture.item

import kotlinx.parcelize.Parcelize
import android.os.Parcelable

@Parcelize
data class OcrCaptureParameters(
    val ratio: Float,
) : Parcelable
