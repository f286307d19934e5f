package com.lanmezo.pratik.extensions

import android.util.Size
import kotlin.math.max

/**
 * Returns a ratio by which this exceeds [other]. The ratio is the maximum of [width] and [height]
 * of this size over the provided [other] size. This is used to determine which dimension must be
 * scaled down.
 */
fun Size.downScaleFactor(other: Size): Double {
    // Example: 1920x1080 against 1280x720 gives max(1.5, 1.5) = 1.5; a zero dimension in other
    // divides to infinity.
    return max(width.toDouble() / other.width, height.toDouble() / other.height)
}

fun findSizeRotation(rotation: Int?, size: Size?): Size {
    return if (rotation != null && size != null) {
        when (rotation) {
            // Quarter turns swap width and height; any other value, including 180 or odd angles,
            // keeps the size as is.
            90, 270 -> Size(size.height, size.width)
            else -> size
        }
    } else {
        // A missing rotation or size yields a 0x0 size instead of null.
        Size(0, 0)
    }
}

/**
 * Finds the best [Size] by scaling down the [cameraResolution] to fit within the [targetResolution].
 * Returns a size that fits within the target while maintaining the aspect ratio of the camera.
 * If either [cameraResolution] or [targetResolution] is null, it returns [Size] with 0 dimensions.
 */
fun findBestSize(cameraResolution: Size?, targetResolution: Size?): Size {
    return when {
        cameraResolution == null || targetResolution == null -> Size(0, 0)
        // A camera size that already fits on both axes is returned unscaled, never upscaled.
        cameraResolution.width <= targetResolution.width && cameraResolution.height <= targetResolution.height -> cameraResolution
        else -> {
            val fitCameraResolution: Double = cameraResolution.downScaleFactor(targetResolution)
            // Dividing both sides by the larger ratio keeps the aspect ratio; toInt truncates,
            // e.g. 1920x1080 into 1000x1000 gives 1000x562.
            Size(
                (cameraResolution.width / fitCameraResolution).toInt(),
                (cameraResolution.height / fitCameraResolution).toInt()
            )
        }
    }
}

fun Size.scaleFactor(other: Size): Double {
    // Ratio of diagonals, e.g. 3x4 over 6x8 gives 0.5.
    return Math.hypot(width.toDouble(), height.toDouble()) / Math.hypot(
        other.width.toDouble(),
        other.height.toDouble()
    )
}
