/*
 * Forwards MediaPlayer error callbacks to the player view. It keeps the view and an index, and on
 * an error it passes the view, player, what and extra codes to
 * MyVideoProducerPlayerView.handleError.
 */
package com.lanmezo.videoplayer.view;

import android.media.MediaPlayer;

public final class PlayerErrorListener implements MediaPlayer.OnErrorListener {
    public final int eventIndex;
    public final MyVideoProducerPlayerView playerView;

    public PlayerErrorListener(MyVideoProducerPlayerView myVideoProducerPlayerView, int index) {
        this.eventIndex = index;
        this.playerView = myVideoProducerPlayerView;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        int index = this.eventIndex;
        MyVideoProducerPlayerView myVideoProducerPlayerView = this.playerView;
        // Every branch makes the same call, so the index does not alter the outcome. MediaPlayer
        // reads the returned boolean as whether the error was handled; false makes it go on to
        // call its completion listener.
        switch (index) {
            case 0:
                return MyVideoProducerPlayerView.handleError(myVideoProducerPlayerView, mediaPlayer, what, extra);
            case 1:
                return MyVideoProducerPlayerView.handleError(myVideoProducerPlayerView, mediaPlayer, what, extra);
            default:
                return MyVideoProducerPlayerView.handleError(myVideoProducerPlayerView, mediaPlayer, what, extra);
        }
    }
}
