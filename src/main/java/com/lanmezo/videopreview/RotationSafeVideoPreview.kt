/*
 * A VideoView that sizes itself to the video's aspect ratio, swapping width and height when the
 * file's metadata reports a 90 or 270 degree rotation. setVideoURI reads the dimensions and
 * rotation before passing the URI on to VideoView, and onMeasure then uses the stored dimensions
 * to shrink one side of the box. Until a URI is set, all three values stay 0 and onMeasure keeps
 * the default size.
 */
package com.lanmezo.videopreview

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.VideoView

class RotationSafeVideoPreview : VideoView {
    /**
     * Dimensions as displayed, after any rotation swap; 0 means not known yet.
     */
    private var mVideoWidth: Int
    private var mVideoHeight: Int
    private var mRotation: Int

    constructor(ctx: Context) : super(ctx) {
        mVideoWidth = 0
        mVideoHeight = 0
        mRotation = 0
    }

    constructor(ctx: Context, attrs: AttributeSet) : super(ctx, attrs) {
        mVideoWidth = 0
        mVideoHeight = 0
        mRotation = 0
    }

    /**
     * Shrinks whichever side is too long for the ratio: for a 1920x1080 video in a 1080x1080 box,
     * 1920*1080 > 1080*1080, so height becomes 1080*1080/1920 = 607 with integer division.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var width = View.getDefaultSize(mVideoWidth, widthMeasureSpec)
        var height = View.getDefaultSize(mVideoHeight, heightMeasureSpec)
        // If either dimension is unknown, the default size from the measure specs is used as is.
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            if (mVideoWidth * height  > width * mVideoHeight) {
                height = width * mVideoHeight / mVideoWidth
            } else if (mVideoWidth
                * height < width
                * mVideoHeight
            ) {
                width = height * mVideoWidth / mVideoHeight
            }
        }
        setMeasuredDimension(width, height)
    }

    override fun setVideoURI(uri: Uri) {
        val retriever = MediaMetadataRetriever()
        // Metadata is read on the calling thread; a missing rotation or size falls back to "0",
        // while a non-numeric value makes parseInt throw.
        retriever.setDataSource(context, uri)
        mRotation = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION) ?: "0")
        // A quarter-turn rotation means the frame is shown on its side, so the stored width and
        // height trade places.
        if (mRotation == 90 || mRotation == 270) {
            mVideoWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT) ?: "0")
            mVideoHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH) ?: "0")
        } else {
            mVideoWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH) ?: "0")
            mVideoHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT) ?: "0")
        }
        // Frees the retriever before VideoView begins its own loading of the same URI.
        retriever.release()
        super.setVideoURI(uri)
    }
}
