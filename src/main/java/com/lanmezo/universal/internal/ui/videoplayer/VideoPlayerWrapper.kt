/*
 * Contract for a video player built from two view stubs: the player view and its control bar.
 * Callers drive playback, save and restore the player's state, and receive playback events and bar
 * visibility events through the two nested callback interfaces. The implementation in this program
 * needs init before any call that touches its views.
 */
package com.lanmezo.universal.internal.ui.videoplayer

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewStub
import com.lanmezo.advancedannotations.AdvancedAnnotationsWrapper
import com.lanmezo.capabilities.CapabilitiesRepository
import com.lanmezo.common.MyVideoProducer
import net.midanex.sdk.VideoProducer

interface VideoPlayerWrapper {

    interface VisibilityCallback {
        fun onPlayerBarShown()
    }

    interface OnPlayerCallback {
        fun onPlayerStart()
        fun onPlayerPause()
        fun onPlayerResume()
        fun onPlayerStartSeek()
        fun onPlayerStop()
    }

    val uri: Uri?

    val videoPlayerBarView: View?

    val videoProducer: MyVideoProducer?

    fun hideBar()

    fun init(
        context: Context, videoProducerStub: ViewStub, videoPlayerBarStub: ViewStub,
        advancedAnnotationsWrapper: AdvancedAnnotationsWrapper, capabilitiesRepository: CapabilitiesRepository
    )

    fun isMyVideoProducerPlayerView(videoProducer: VideoProducer): Boolean

    fun isPlayerBarShowings(): Boolean

    fun loadUri(uri: Uri)

    /**
     * In the implementation, this starts a fresh saved state holding the uri without touching the
     * view.
     */
    fun newState(uri: Uri)

    fun pause()

    fun reset()

    fun resetState()

    fun restore()

    fun resume()

    fun saveState()

    fun seekToRelative(msec: Int)

    fun setCallback(visibilityCallback: VisibilityCallback)

    fun setOnPlayerCallback(onPlayerCallback: OnPlayerCallback)

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE, which is passed on to
     * the player view.
     */
    fun setVisibility(visible: Int)

    fun showBar()

    /**
     * Nullable, so callers must handle the case where no bitmap is produced.
     */
    fun snapshot(): Bitmap?

    fun unloadUri()
}
