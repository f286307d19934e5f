package com.lanmezo.videoplayer.model

import android.net.Uri

/**
 * Playback state: source, position and pause flag; all fields are mutable defaults, so an empty
 * instance means nothing loaded.
 */
data class VideoPlayer(
    /**
     * Video current playing URL.
     */
    var uri: Uri?= null,
    /**
     * Video current playing position.
     */
    var seek: Int = 0,
    /**
     * Video current is pause or not.
     */
    var paused: Boolean = false
)
