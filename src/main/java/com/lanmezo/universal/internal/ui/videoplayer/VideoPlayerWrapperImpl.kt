/*
 * Swaps two layout stubs for a newly created player view and control bar, links the bar to the
 * player view, and forwards almost every playback call to the player view. It also holds one
 * VideoPlayer state object. newState creates it from a uri, saveState replaces it with the view's
 * state, restore hands it back to the view, and reset drops it. init must run first, because every
 * method except newState, reset, uri and isMyVideoProducerPlayerView reads a lateinit view field.
 */
package com.lanmezo.universal.internal.ui.videoplayer

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import com.lanmezo.advancedannotations.AdvancedAnnotationsWrapper
import com.lanmezo.capabilities.CapabilitiesRepository
import com.lanmezo.common.MyVideoProducer
import com.lanmezo.universal.internal.view.MyVideoProducerWrapper
import com.lanmezo.videoplayer.model.VideoPlayer
import com.lanmezo.videoplayer.view.MyVideoProducerPlayerView
import com.lanmezo.videoplayer.view.VideoPlayerBar
import net.midanex.sdk.VideoProducer

class VideoPlayerWrapperImpl : VideoPlayerWrapper {

    /**
     * Created in init, and reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var videoPlayerBar: VideoPlayerBar

    private lateinit var myVideoProducerPlayerView: MyVideoProducerPlayerView

    /**
     * Null until newState or saveState runs, and null again after reset.
     */
    private var videoPlayer: VideoPlayer? = null

    private fun loadVideoPlayerBar(context: Context, videoPlayerBarStub: ViewStub) {
        videoPlayerBar = VideoPlayerBar(context)
        replace(videoPlayerBarStub, videoPlayerBar)
    }

    private fun loadVideoProducer(context: Context, videoProducerStub: ViewStub) {
        myVideoProducerPlayerView = MyVideoProducerPlayerView(context)
        replace(videoProducerStub, myVideoProducerPlayerView)
    }

    // Swaps the stub for the given view at the same position in its parent
    private fun replace(old: ViewStub, view: View) {
        // The stub must still sit inside a ViewGroup parent, or this cast throws.
        val group = old.parent as ViewGroup
        // The index is read before removal so the new view takes the same slot. For example, a
        // stub at index 2 is removed and the view is added back at index 2.
        val index = group.indexOfChild(old)
        group.removeView(old)
        // Reusing the stub's layout params carries the size and margins set in the layout over to
        // the new view.
        group.addView(view, index, old.layoutParams)
    }

    override fun init(
        context: Context, videoProducerStub: ViewStub, videoPlayerBarStub: ViewStub,
        advancedAnnotationsWrapper: AdvancedAnnotationsWrapper,
        capabilitiesRepository: CapabilitiesRepository
    ) {
        loadVideoProducer(context, videoProducerStub)
        loadVideoPlayerBar(context, videoPlayerBarStub)

        // The parent is read after the stub swap, so the flag is true only when the stub sat
        // directly inside a MyVideoProducerWrapper.
        myVideoProducerPlayerView.initWithOption(
            advancedAnnotationsWrapper,
            capabilitiesRepository,
            myVideoProducerPlayerView.parent is MyVideoProducerWrapper
        )
        // loadVideoPlayerBar must already have created the bar, or this lateinit read throws.
        myVideoProducerPlayerView.setVideoPlayerBar(videoPlayerBar)
    }

    /**
     * This is only a type check and does not compare against the instance this wrapper created.
     */
    override fun isMyVideoProducerPlayerView(videoProducer: VideoProducer): Boolean {
        return videoProducer is MyVideoProducerPlayerView
    }

    override fun loadUri(uri: Uri) {
        myVideoProducerPlayerView.loadUri(uri)
    }

    override fun newState(uri: Uri) {
        // Replaces any held state with a new VideoPlayer carrying just the uri. The view is not
        // touched here.
        val videoPlayer = VideoPlayer()
        videoPlayer.uri = uri
        this.videoPlayer = videoPlayer
    }

    override fun setCallback(visibilityCallback: VideoPlayerWrapper.VisibilityCallback) {
        // Adapts the bar's lambda to the VisibilityCallback interface.
        videoPlayerBar.setCallback {
            visibilityCallback.onPlayerBarShown()
        }
    }

    override fun setOnPlayerCallback(onPlayerCallback: VideoPlayerWrapper.OnPlayerCallback) {
        // Maps the view's callback interface one to one onto the wrapper's, so callers never see
        // MyVideoProducerPlayerView types.
        myVideoProducerPlayerView.setOnPlayerCallback(object :
            MyVideoProducerPlayerView.OnPlayerCallback {
            override fun onPlayerPause() {
                onPlayerCallback.onPlayerPause()
            }

            override fun onPlayerResume() {
                onPlayerCallback.onPlayerResume()
            }

            override fun onPlayerStart() {
                onPlayerCallback.onPlayerStart()
            }

            override fun onPlayerStartSeek() {
                onPlayerCallback.onPlayerStartSeek()

            }

            override fun onPlayerStop() {
                onPlayerCallback.onPlayerStop()
            }
        })
    }

    override val uri: Uri?
        get() {
            // This comes from the held state, not the view, so it is null after reset even if the
            // view has a uri loaded.
            return videoPlayer?.uri
        }

    /**
     * Narrows the interface's nullable type to non-null, and it throws if read before init.
     */
    override val videoPlayerBarView: View
        get() {
            return videoPlayerBar
        }

    override val videoProducer: MyVideoProducer
        get() {
            return myVideoProducerPlayerView
        }

    override fun hideBar() {
        myVideoProducerPlayerView.hideBar()
    }

    /**
     * Asks the bar directly, while hideBar and showBar go through the player view.
     */
    override fun isPlayerBarShowings(): Boolean {
        return videoPlayerBar.isShowing()
    }


    override fun pause() {
        myVideoProducerPlayerView.pause()
    }

    /**
     * Drops only the held state and leaves the view untouched.
     */
    override fun reset() {
        videoPlayer = null
    }

    /**
     * Unlike reset, this clears state inside the view and keeps the held VideoPlayer.
     */
    override fun resetState() {
        myVideoProducerPlayerView.resetState()
    }

    override fun restore() {
        // Passes the held state as is, which can be null after reset or before any newState or
        // saveState.
        myVideoProducerPlayerView.restore(videoPlayer)
    }

    override fun resume() {
        myVideoProducerPlayerView.resume()

    }

    override fun saveState() {
        // Overwrites any state that newState stored with the view's current state.
        videoPlayer = myVideoProducerPlayerView.saveState()
    }

    override fun seekToRelative(msec: Int) {
        myVideoProducerPlayerView.seekToRelative(msec)
    }

    override fun setVisibility(visible: Int) {
        myVideoProducerPlayerView.setVisibility(visible)
    }

    override fun showBar() {
        myVideoProducerPlayerView.showBar()
    }

    override fun snapshot(): Bitmap? {
        return myVideoProducerPlayerView.snapshot()
    }

    override fun unloadUri() {
        myVideoProducerPlayerView.unloadUri()
    }
}
