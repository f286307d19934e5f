/*
 * Fixed snapshot sizes: full HD and ultra HD, landscape, width first.
 */
package com.lanmezo.meeting.util

import android.util.Size

sealed class SnapshotResolution(val size: Size) {
    object FHD : SnapshotResolution(Size(1920, 1080))

    object UHD : SnapshotResolution(Size(3840, 2160))
}
