/*
 * Forwards MediaPlayer info events to the static MyVideoProducerPlayerView.ignoreError. It keeps
 * only an index, so it holds no view reference.
 */
package com.lanmezo.videoplayer.view;

import android.media.MediaPlayer;

public final class PlayerInfoListener implements MediaPlayer.OnInfoListener {
    public final int eventIndex;

    public PlayerInfoListener(int index) {
        this.eventIndex = index;
    }

    @Override
    public final boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        // Every index takes the same call, and its boolean goes straight back to MediaPlayer as
        // the info callback's result.
        switch (this.eventIndex) {
            case 0:
                return MyVideoProducerPlayerView.ignoreError(mediaPlayer, what, extra);
            case 1:
                return MyVideoProducerPlayerView.ignoreError(mediaPlayer, what, extra);
            default:
                return MyVideoProducerPlayerView.ignoreError(mediaPlayer, what, extra);
        }
    }
}
