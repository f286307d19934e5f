package com.lanmezo.mediacapture.presenter

import android.net.Uri

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Result callbacks must be registered from onCreate, before the owner starts; registering later
 * throws, so launching relies on onCreate having run.
 */
internal class MediaCaptureLifecycleObserver(
    private val registry: ActivityResultRegistry,
    private val selectedUri: (Uri?) -> Unit,
): DefaultLifecycleObserver {
    /**
     * Assigned in onCreate; calling a select method before that throws an uninitialized-property
     * error.
     */
    private lateinit var pickMedia: ActivityResultLauncher<PickVisualMediaRequest>

    override fun onCreate(owner: LifecycleOwner) {
        // The picker returns null when the user backs out without choosing, and that null is
        // forwarded as is.
        pickMedia = registry.register("key", owner, PickVisualMedia()) { uri ->
            selectedUri(uri)
        }
    }

    /**
     * Lets the user pick an image.
     */
    fun selectPhoto() {
        // Launch the photo picker and allow the user to choose only images.
        pickMedia.launch(PickVisualMediaRequest(PickVisualMedia.ImageOnly))
    }

    /**
     * Lets the user pick a video.
     */
    fun selectVideo() {
        // Launch the photo picker and allow the user to choose only videos.
        pickMedia.launch(PickVisualMediaRequest(PickVisualMedia.VideoOnly))
    }

    /**
     * Lets the user pick an image or a video.
     */
    fun selectVideoAndPhoto() {
        // Launch the photo picker and allow the user to choose only images/videos.
        pickMedia.launch(PickVisualMediaRequest(PickVisualMedia.ImageAndVideo))
    }
}
