/*
 * Reads camera data from the Camera2 CameraManager, which it gets through the app component's
 * context. One path finds the JPEG output size nearest a target dimension: getClosestSize, then
 * getOutputSizes, then getSelectedCamera. A separate check reports whether a backward-compatible
 * camera faces a given direction.
 */
package com.lanmezo.pratik.camera

import android.content.Context
import android.graphics.ImageFormat
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.params.StreamConfigurationMap
import android.util.Log
import android.util.Size

import com.lanmezo.core.getLanmeZoComponent
import com.lanmezo.pratik.logs.Logger

import timber.log.Timber

import kotlin.math.abs
import kotlin.math.max

/**
 * Ranks sizes by how far their longer side is from maxSize. For maxSize 1000, the sizes 1920x1080
 * (920), 1280x720 (280) and 640x480 (360) give 1280x720. The sort is stable, so ties keep array
 * order. A null array gives null.
 */
fun getClosestSize(sizeArray: Array<Size>? = getOutputSizes(), maxSize: Int): Size? {
    val sortedList = sizeArray?.sortedBy { size ->
        val distance = max(size.width, size.height) - maxSize
        abs(distance)
    }
    return sortedList?.first()
}

private fun getOutputSizes(lensFacing: Int = CameraCharacteristics.LENS_FACING_BACK): Array<Size>? {
    val manager = getLanmeZoComponent().context().getSystemService(Context.CAMERA_SERVICE) as CameraManager
    getSelectedCamera(lensFacing, manager)?.let { map ->
        return map.getOutputSizes(ImageFormat.JPEG)
    }
    return null
}

private fun getSelectedCamera(lensFacing: Int, manager: CameraManager): StreamConfigurationMap? {
    for (cameraId in manager.cameraIdList) {
        val characteristics = manager.getCameraCharacteristics(cameraId)
        // Cameras that report no lens facing are skipped; the first match wins.
        characteristics.get(CameraCharacteristics.LENS_FACING)?.let { result ->
            if (result == lensFacing) {
                return characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
            }
        }
    }
    return null
}

fun isCameraAvailable(facing: Int = CameraCharacteristics.LENS_FACING_BACK): Boolean {
    try {
        val manager = getLanmeZoComponent().context().getSystemService(Context.CAMERA_SERVICE) as CameraManager
        val cameraIdList = manager.cameraIdList

        // Only cameras listing BACKWARD_COMPATIBLE count.
        val backFacingCameras = cameraIdList.filter {
            val characteristics = manager.getCameraCharacteristics(it)
            val capabilities = characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES)
            capabilities?.contains(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE) == true
        }
        backFacingCameras.forEach {
            val characteristics = manager.getCameraCharacteristics(it)
            characteristics.get(CameraCharacteristics.LENS_FACING)?.let { cameraFacing ->
                if (cameraFacing == facing) {
                    return true
                }
            }
        }
    } catch (e: CameraAccessException) {
        // A CameraAccessException makes the result false. It is logged only when it has a message.
        e.message?.let { message ->
            val logger = Logger
            try {
                // The cast picks Timber's overload that takes a Throwable. If Timber throws, the
                // message falls back to Log.w.
                Timber.e(null as Throwable?, message, null)
            } catch (e1: Exception) {
                Log.w(logger.tag, "Unable to log: $message", e1)
            }
        }
    }
    return false
}
