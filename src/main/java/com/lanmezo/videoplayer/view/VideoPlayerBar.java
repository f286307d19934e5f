/*
 * Fading playback bar with a play/pause button and a seek bar wired to a MediaPlayerController.
 * While the bar is showing and the thumb is not being dragged, ProgressHandler redraws progress
 * and button state about once per playback second. A drag pauses those updates and turns thumb
 * moves into seeks. show and hide fade the alpha in and out. setMediaPlayerController must be
 * called before show, a click or a drag, because those paths use the controller without a null
 * check.
 */
package com.lanmezo.videoplayer.view;

import android.animation.Animator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageView;

import com.lanmezo.videoplayer.R;

import java.lang.ref.WeakReference;

public class VideoPlayerBar extends LinearLayout {

    public interface VisibilityCallback {
        void onPlayerBarShown();
    }

    /**
     * Shared by every instance, with factor 1.5: hide speeds up as it fades out, and show slows
     * down as it fades in.
     */
    public static final AccelerateInterpolator ACCELERATE_INTERPOLATOR = new AccelerateInterpolator(1.5f);
    public static final DecelerateInterpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator(1.5f);

    private SeekBar seekbar;
    private AppCompatImageView playPauseButton;

    private ProgressHandler handler;
    private MediaPlayerController controller;
    private VisibilityCallback visibilityCallback;
    /**
     * True from the start to the end of a thumb drag. While set, updateProgress does nothing, hide
     * returns early and the handler stops rescheduling itself.
     */
    private boolean isDragging;

    /**
     * The bar's logical state. hide clears it as soon as the fade starts, well before the view
     * becomes GONE.
     */
    private boolean isShowing;

    public VideoPlayerBar(Context context) {
        super(context);
        init();
    }

    public VideoPlayerBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoPlayerBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The layout is attached to this view. In edit mode the handler stays null, so show and hide
     * cannot run there.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.universal_view_video_player_bar, this, true);
        playPauseButton = findViewById(R.id.universal_video_player_play_pause);
        playPauseButton.setOnClickListener(this::onPlayPauseClick);
        seekbar = findViewById(R.id.universal_video_player_progress);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                VideoPlayerBar.this.isDragging = true;
                VideoPlayerBar.this.show();
                // Tells the controller a seek is starting before onProgressChanged sends seekTo
                // calls for each thumb move.
                VideoPlayerBar.this.controller.startSeek();
                // don't update the progress while tracking the thumb
                VideoPlayerBar.this.handler.removeMessages(ProgressHandler.SHOW_PROGRESS);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                VideoPlayerBar.this.isDragging = false;
                VideoPlayerBar.this.updateProgress();
                VideoPlayerBar.this.updatePlayPause();
                VideoPlayerBar.this.show();
                // Restarts the progress ticks that onStartTrackingTouch removed, now that
                // isDragging is false again.
                VideoPlayerBar.this.handler.sendEmptyMessage(ProgressHandler.SHOW_PROGRESS);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) {
                    return;
                }
                final long duration = VideoPlayerBar.this.controller.getDuration();
                // The seek bar runs from 0 to 1000. For example, duration 90000 ms and progress
                // 250 give 22500 ms. Doing the math in long keeps duration * progress from
                // overflowing int.
                long newPosition = duration * progress / 1000L;
                VideoPlayerBar.this.controller.seekTo((int) newPosition);
            }
        });
        if (isInEditMode()) {
            return;
        }
        handler = new ProgressHandler(this);
    }

    private void onPlayPauseClick(View v) {
        doPauseResume();
        show();
    }

    /**
     * Returns the playback position in ms, or 0 with no controller or during a drag, and moves the
     * thumb to position scaled to 0..1000. For example, 30000 of 120000 ms gives 250. A duration
     * of 0 or less resets the thumb to 0.
     */
    private int updateProgress() {
        if (controller == null || isDragging) {
            return 0;
        }
        int position = controller.getCurrentPosition();
        int duration = controller.getDuration();
        if (duration > 0) {
            // use long to avoid overflow
            long pos = 1000L * position / duration;
            seekbar.setProgress((int) pos);
        } else {
            seekbar.setProgress(0);
        }
        return position;
    }

    public void hide() {
        if (!isShowing || isDragging) {
            return;
        }
        handler.removeMessages(ProgressHandler.SHOW_PROGRESS);
        isShowing = false;
        // The view is set to GONE only when the fade-out ends. show replaces this listener with
        // null, so its own fade-in has nothing that hides the view.
        animate()
                .alpha(0f)
                .setInterpolator(ACCELERATE_INTERPOLATOR)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // no-op
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // no-op
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        // no-op
                    }
                }).start();

    }

    public void show() {
        // Progress is refreshed here only when the bar goes from hidden to shown; a repeated show
        // just updates the button.
        if (!isShowing) {
            updateProgress();
            isShowing = true;
        }
        updatePlayPause();
        // Each show sends an immediate tick. The handler removes pending ticks before posting the
        // next one, so repeated shows do not pile up.
        handler.sendEmptyMessage(ProgressHandler.SHOW_PROGRESS);
        animate()
                .setListener(null)
                .alpha(1f)
                .setInterpolator(DECELERATE_INTERPOLATOR)
                .start();
        setVisibility(VISIBLE);
        // Fires on every show call, even when the bar was already visible.
        if (visibilityCallback != null) {
            visibilityCallback.onPlayerBarShown();
        }
    }

    public boolean isShowing() {
        return isShowing;
    }

    private void updatePlayPause() {
        // The button is activated while the controller is not playing.
        playPauseButton.setActivated(!controller.isPlaying());
    }

    private void doPauseResume() {
        if (controller.isPlaying()) {
            controller.pause();
        } else {
            controller.resume();
        }
        updatePlayPause();
    }

    public void setCallback(VisibilityCallback callback) {
        this.visibilityCallback = callback;
    }

    public void setMediaPlayerController(MediaPlayerController controller) {
        this.controller = controller;
    }

    /**
     * Holds the bar only through a WeakReference, so queued messages do not keep it alive. Once
     * the bar is collected, the ticks stop.
     */
    public static class ProgressHandler extends Handler {
        static final int SHOW_PROGRESS = 1;
        private final WeakReference<VideoPlayerBar> barReference;

        public ProgressHandler(VideoPlayerBar player) {
            this.barReference = new WeakReference<>(player);
        }

        @Override
        public void handleMessage(Message msg) {
            // on message SHOW_PROGRESS, update the progress
            if (msg.what != SHOW_PROGRESS) {
                return;
            }
            // Drops any other queued tick, so only one is ever pending.
            removeMessages(SHOW_PROGRESS);

            final VideoPlayerBar player = barReference.get();
            if (player == null) return;
            player.updatePlayPause();
            int pos = player.updateProgress();
            // Rescheduling stops once the bar is hidden or a drag begins. show or the end of a
            // drag starts it again.
            if (!player.isDragging && player.isShowing()) {
                // schedule the next update on the next full second of playback
                Message output = obtainMessage(SHOW_PROGRESS);
                // While playing, the delay aligns with the next whole second. Position 3250 ms
                // gives 1000 - 250 = 750 ms. When paused, the delay is a flat 1000 ms.
                final int updateTimeMillis = 1000 - (player.controller.isPlaying() ? (pos % 1000) : 0);
                sendMessageDelayed(output, updateTimeMillis);
            }
        }
    }
}
