package com.lanmezo.videoplayer.view

/**
 * Playback contract a view drives; positions and duration are plain Int values in the player's own
 * unit.
 */
interface MediaPlayerController {
    /**
     * start or resume the playing.
     */
    fun resume()

    /**
     * pause the playing.
     */
    fun pause()

    /**
     * Get the duration of the video.
     *
     * @return the duration
     */
    fun getDuration(): Int

    /**
     * Get the current position of the player.
     *
     * @return the current position.
     */
    fun getCurrentPosition(): Int

    /**
     * Change the position of the player.
     *
     * @param pos the position to go to.
     */
    fun seekTo(pos: Int)

    /**
     * Check if it is playing.
     *
     * @return true if it is playing.
     */
    fun isPlaying(): Boolean

    /**
     * Start seeking.
     */
    fun startSeek()
}
