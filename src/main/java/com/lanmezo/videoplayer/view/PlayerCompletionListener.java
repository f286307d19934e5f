/*
 * Forwards MediaPlayer completion callbacks to the player view. It keeps the view and an index,
 * and when playback completes it hands the view and the finished MediaPlayer to
 * MyVideoProducerPlayerView.handleCompletion.
 */
package com.lanmezo.videoplayer.view;

import android.media.MediaPlayer;

public final class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
    /**
     * Chooses the switch branch in onCompletion; it is fixed at construction.
     */
    public final int eventIndex;
    public final MyVideoProducerPlayerView playerView;

    public PlayerCompletionListener(MyVideoProducerPlayerView myVideoProducerPlayerView, int index) {
        this.eventIndex = index;
        this.playerView = myVideoProducerPlayerView;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        int index = this.eventIndex;
        MyVideoProducerPlayerView myVideoProducerPlayerView = this.playerView;
        // Index 0, index 1 and any other value all reach the same handleCompletion call, so the
        // index never changes what happens here.
        switch (index) {
            case 0:
                MyVideoProducerPlayerView.handleCompletion(myVideoProducerPlayerView, mediaPlayer);
                return;
            case 1:
                MyVideoProducerPlayerView.handleCompletion(myVideoProducerPlayerView, mediaPlayer);
                return;
            default:
                MyVideoProducerPlayerView.handleCompletion(myVideoProducerPlayerView, mediaPlayer);
                return;
        }
    }
}
