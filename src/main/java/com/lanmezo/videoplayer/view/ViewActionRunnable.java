/*
 * One Runnable type that stands for any of nine actions on MyVideoProducerPlayerView, selected by
 * the index given at construction. run forwards to a single method of the view, which lets one
 * class carry many different actions.
 */
package com.lanmezo.videoplayer.view;

public final class ViewActionRunnable implements Runnable {
    public final int actionIndex;
    public final MyVideoProducerPlayerView playerView;

    public ViewActionRunnable(MyVideoProducerPlayerView myVideoProducerPlayerView, int index) {
        this.actionIndex = index;
        this.playerView = myVideoProducerPlayerView;
    }

    @Override
    public final void run() {
        int action = this.actionIndex;
        MyVideoProducerPlayerView myVideoProducerPlayerView = this.playerView;
        // Index mapping: 0 seek start, 1 showBar, 2 pause, 3 stop, 4 hideBarNow, 5
        // updateScalingAndLayout, 6 resume, 7 requestLayoutNow. Index 8 and every other value fall
        // through to notifyPlayerStart, so an index outside 0..7 starts the player rather than
        // failing.
        switch (action) {
            case 0:
                MyVideoProducerPlayerView.notifySeekStart(myVideoProducerPlayerView);
                return;
            case 1:
                myVideoProducerPlayerView.showBar();
                return;
            case 2:
                MyVideoProducerPlayerView.notifyPlayerPause(myVideoProducerPlayerView);
                return;
            case 3:
                MyVideoProducerPlayerView.notifyPlayerStop(myVideoProducerPlayerView);
                return;
            case 4:
                MyVideoProducerPlayerView.hideBarNow(myVideoProducerPlayerView);
                return;
            case 5:
                MyVideoProducerPlayerView.updateScalingAndLayout(myVideoProducerPlayerView);
                return;
            case 6:
                MyVideoProducerPlayerView.notifyPlayerResume(myVideoProducerPlayerView);
                return;
            case 7:
                MyVideoProducerPlayerView.requestLayoutNow(myVideoProducerPlayerView);
                return;
            default:
                MyVideoProducerPlayerView.notifyPlayerStart(myVideoProducerPlayerView);
                return;
        }
    }
}
