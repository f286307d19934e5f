/*
 * Horizontal bar of call control buttons for either the local or the remote side of a call. build
 * stores the session and side, then inflate creates one CallButtonImageView per distinct requested
 * button type. update is then called with the current Call to recompute each button's enabled and
 * activated state from the SDK modules and the remote state. Disabling a button makes
 * CallButtonImageView collapse and fade it, so update also decides which buttons are visible.
 * Clicks reach the registered Listener tagged with the bar's side, and show and hide fade the
 * whole bar.
 */
package com.lanmezo.universal.internal.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.common.MyVideoProducer;
import com.lanmezo.universal.R;
import com.lanmezo.universal.internal.model.GpsRequest;
import com.lanmezo.universal.internal.model.RemoteState;
import com.lanmezo.universal.internal.ui.videoplayer.VideoProducerExtensionsKt;
import com.lanmezo.universal.model.Session;
import com.lanmezo.universal.util.UiUtils;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.Set;

import net.midanex.sdk.AudioModule;
import net.midanex.sdk.Call;
import net.midanex.sdk.RecordingModule;
import net.midanex.sdk.ScreenshareModule;
import net.midanex.sdk.VideoModule;
import net.midanex.sdk.VideoProducer;

@Keep
public class CallButtonBar extends LinearLayout implements View.OnClickListener {

    /**
     * Shared by hide and show: hide accelerates into the fade-out and show decelerates into the
     * fade-in, both with a factor of 1.5.
     */
    public final static AccelerateInterpolator ACCELERATE_INTERPOLATOR = new AccelerateInterpolator(1.5f);
    public final static DecelerateInterpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator(1.5f);

    /**
     * Paints the side label drawn in dispatchDraw: white, centred on the x position, at 14dp
     * converted to pixels in init.
     */
    private final TextPaint labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private String localLabel;
    private String remoteLabel;

    @Nullable
    private Listener listener;
    /**
     * Set in build. It selects which label is drawn, which button list is inflated and which
     * branches update takes, and it is passed to the listener on each click.
     */
    private boolean isRemote;
    /**
     * Holds the object that session.remoteState referenced when build ran. Every remote flag in
     * update falls back to false while this is null, as it is before build.
     */
    @Nullable
    private RemoteState remoteState;
    @Nullable
    private Session session;

    public CallButtonBar(Context context) {
        super(context);
        init();
    }

    public CallButtonBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CallButtonBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Shared by all three constructors. In the layout editor it fills the bar with a fixed preview
     * set of buttons because no session exists there; both labels are read from string resources
     * once.
     */
    private void init() {
        if (isInEditMode()) {
            inflate(CallButton.MICRO, CallButton.AUDIO_SOURCE, CallButton.VIDEO, CallButton.VIDEO_PAUSE_RESUME, CallButton.VIDEO_SOURCE, CallButton.FLASH, CallButton.SHARE_MEDIA, CallButton.HANGUP);
        }
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(UiUtils.dp2px(14f, getResources()));

        localLabel = getContext().getString(R.string.universal_call_local_bar_label);
        remoteLabel = getContext().getString(R.string.universal_call_remote_bar_label);
    }

    /**
     * Must run before update, since it sets session and remoteState, which update reads. Calling
     * it again rebuilds the children from scratch, because inflate removes all views first.
     */
    public void build(@NonNull final Session session, boolean isRemote) {
        this.session = session;
        this.remoteState = session.remoteState;
        this.isRemote = isRemote;
        setWillNotDraw(!isRemote);
        inflate(isRemote ? session.buttonsRemote() : session.buttonsLocal());
    }

    /**
     * Draws the side label after the children so it sits on top, centred horizontally. Both
     * positions lie outside the bar's bounds: the remote label's baseline is one text height
     * (descent minus ascent) below the bottom edge, and the local label's baseline is the top
     * edge, so its glyphs rise above the bar. An empty or missing label draws nothing.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int x = canvas.getWidth() / 2;
        float textHeight = labelPaint.descent() - labelPaint.ascent();
        if (isRemote) {
            if (!TextUtils.isEmpty(this.remoteLabel)) {
                canvas.drawText(this.remoteLabel, x, canvas.getHeight() + textHeight, labelPaint);
            }
        } else {
            if (!TextUtils.isEmpty(this.localLabel)) {
                canvas.drawText(this.localLabel, x, 0f, labelPaint);
            }
        }
    }

    /**
     * Scans children in layout order and returns the first whose type matches, or null when no
     * such button was inflated, for example when the session's list left it out.
     */
    @Nullable
    public CallButtonImageView find(CallButton button) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CallButtonImageView) {
                CallButtonImageView view = (CallButtonImageView) child;
                if (view.getType() == button) return view;
            }
        }
        return null;
    }

    /**
     * Fades the bar out and only then sets it GONE, so it keeps its space during the fade. The
     * listener stays attached to the view's animator until show replaces it.
     */
    public void hide() {
        animate()
                .alpha(0f)
                .setInterpolator(ACCELERATE_INTERPOLATOR)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Runs when the fade ends. show removes this listener before fading back
                        // in, so a later fade-in does not also end by hiding the bar.
                        setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .start();
    }

    /**
     * Replaces all children with one button per distinct type, in first-occurrence order; a null
     * or empty argument leaves the bar empty. Right before the first share-type button it adds a
     * SHARE_STOP button, unless SHARE_STOP was requested explicitly. Example: MICRO, SNAPSHOT,
     * SHARE_MEDIA, MICRO, HANGUP gives MICRO, SHARE_STOP, SNAPSHOT, SHARE_MEDIA, HANGUP.
     */
    public void inflate(@Nullable CallButton... types) {
        removeAllViews();
        if (types == null || types.length == 0) return;

        final Context context = getContext();
        Set<CallButton> shareButtons = EnumSet.of(CallButton.SHARE_MEDIA, CallButton.SHARE_PHOTO, CallButton.SHARE_PICTURE, CallButton.SCREENCAST, CallButton.SNAPSHOT);

        boolean isShareInflated = false;
        // LinkedHashSet drops repeated types while keeping the caller's order; a null entry
        // survives here and is skipped in the loop.
        Set<CallButton> uniq = new LinkedHashSet<>(Arrays.asList(types));
        for (CallButton type : uniq) {

            if (type == null) continue;

            // The flag limits the extra stop button to one, however many share types follow.
            if (!isShareInflated) {
                if (shareButtons.contains(type) && !uniq.contains(CallButton.SHARE_STOP)) {
                    // Add an extra button: Stop media
                    View view = CallButton.SHARE_STOP.inflate(context, this);
                    addView(view);
                    isShareInflated = true;
                }
            }
            CallButtonImageView view = type.inflate(context, this);
            // A type that yields no view adds nothing.
            if (view != null) addView(view);
        }

    }

    /**
     * Forwards a click on a button child to the listener, with the button's type and this bar's
     * side. Clicks on other views, and any click while no listener is set, are ignored.
     */
    @Override
    public void onClick(View view) {
        if (view instanceof CallButtonImageView && listener != null) {
            CallButtonImageView button = (CallButtonImageView) view;
            listener.onCallButtonClick(button, button.getType(), isRemote);
        }
    }

    public boolean isRemote() {
        return isRemote;
    }

    public void setOnCallButtonClickListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    /**
     * Returning false shows child pressed states at once, instead of after the tap delay the
     * framework applies inside scrolling containers.
     */
    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    /**
     * Clears the listener left by hide, so the fade-in does not end by setting GONE. The bar
     * becomes visible at once so the alpha rise from its current value can be seen.
     */
    public void show() {
        animate()
                .setListener(null)
                .alpha(1f)
                .setInterpolator(DECELERATE_INTERPOLATOR)
                .start();
        setVisibility(VISIBLE);
    }

    /**
     * Does nothing unless the call is active. All flags are computed once up front, then each
     * button child gets its enabled and activated state. Since setEnabled(false) collapses a
     * CallButtonImageView, this also picks the visible set. Remote-state flags default to false
     * while remoteState is null.
     */
    public void update(@Nullable Call call) {
        if (call == null || call.status() != Call.Status.ACTIVE) return;

        AudioModule audio = call.audio();

        VideoModule videoModule = call.video();
        VideoProducer videoProducer = videoModule.producer();
        boolean isUvcDevice = (videoProducer instanceof UvcProducer);
        boolean isCameravideoProducer = (videoProducer instanceof MyVideoProducerCameraView);
        // cameraVideoProducer is non-null exactly when isCameravideoProducer is true; the FLASH
        // branch relies on that short-circuit.
        MyVideoProducerCameraView cameraVideoProducer = isCameravideoProducer ? (MyVideoProducerCameraView) videoProducer : null;

        ScreenshareModule screenshareModule = call.screenshare();
        RecordingModule recordingModule = call.conference().recording();
        boolean isConferenceCall = call.isConference();
        boolean isVideoSending = videoModule.isSending();
        boolean isRecording = recordingModule.isRecording();
        // Image sharing counts either the SDK screenshare or ProgressivexImageView sending.
        boolean isLocalImageSharing = screenshareModule.isSending() || ProgressivexImageView.isSending();
        boolean isPlayerProducer = VideoProducerExtensionsKt.isMyVideoProducerPlayerView(videoProducer);
        // Local video sharing means sending video whose producer is the player rather than a
        // camera.
        boolean isLocalVideoSharing = isVideoSending && isPlayerProducer;
        boolean isLocalShareActive = isLocalVideoSharing || isLocalImageSharing;
        boolean isReceivingMedia = videoModule.isReceiving();
        // Remote video sharing needs incoming video and the remote player enabled.
        boolean isRemoteVideoSharing = isReceivingMedia && remoteState != null && remoteState.isPlayerEnabled();
        boolean isRemoteImageSharing = screenshareModule.isReceiving() || ProgressivexImageView.isReceiving();
        boolean isRemoteShareActive = isRemoteVideoSharing || isRemoteImageSharing;

        boolean isShareActive = isLocalShareActive || isRemoteShareActive;
        boolean isRemoteFlashEnabled = remoteState != null && remoteState.isFlashEnabled();
        boolean isMuted = remoteState != null && remoteState.isMuted();
        boolean isRemoteCameraPaused = remoteState != null && remoteState.isCameraPaused();
        boolean isRemoteCameraEnabled = remoteState != null && remoteState.isCameraEnabled();
        boolean isRemoteFlashAvailabled = remoteState != null && remoteState.isFlashAvailable();
        boolean isRemotePlayerEnabled = remoteState != null && remoteState.isPlayerEnabled();
        boolean isRemotePlayerPaused = remoteState != null && remoteState.isPlayerPaused();
        // Any video or shared image flowing in either direction
        boolean isMediaNotEmpty = isVideoSending || isReceivingMedia || isLocalImageSharing || isRemoteImageSharing;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof CallButtonImageView)) continue;
            final CallButtonImageView button = (CallButtonImageView) child;
            switch (button.getType()) {
                case VIDEO: {
                    // While ProgressivexImageView runs, the video button is disabled and continue
                    // moves on to the next child, skipping the rest of this case.
                    if (ProgressivexImageView.isRunning()) {
                        button.setEnabled(false);
                        continue;
                    }
                    boolean isEnabled = true;
                    boolean isActivated = isVideoSending;
                    // The remote bar mirrors the remote camera. The local bar disables the button
                    // while the player is the producer, and otherwise shows whether video is being
                    // sent.
                    if (isRemote) {
                        isActivated = isRemoteCameraEnabled;
                    } else {
                        isEnabled = !isPlayerProducer;
                    }
                    button.setActivated(isActivated);
                    button.setEnabled(isEnabled);
                    break;
                }
                case MICRO: {
                    if (isRemote) {
                        button.setActivated(!isMuted);
                        button.setEnabled(true);
                    } else {
                        // Before audio has started, the local activated state is left as it was.
                        if (audio.isStarted()) {
                            button.setActivated(!audio.isRecorderMuted());
                        }
                        button.setEnabled(true);
                    }
                    break;
                }
                // Enabled whenever any share is active. Otherwise it is enabled when the local
                // producer is paused, or, only for the HOST role, when the remote camera or remote
                // player is both enabled and paused. Example: with no share, the local producer
                // not paused and the remote camera enabled and paused, a host gets it enabled and
                // a non-host gets it disabled.
                case ERASE: {
                    boolean isEraseEnabled;
                    if (isRemoteShareActive || isLocalShareActive) {
                        isEraseEnabled = true;
                    } else {
                        boolean isLocalPaused = videoProducer instanceof MyVideoProducer && ((MyVideoProducer) videoProducer).isPaused();
                        if (isLocalPaused) {
                            isEraseEnabled = true;
                        } else if (session != null && session.config.role() == Session.Role.HOST) {
                            isEraseEnabled = ((isRemoteCameraEnabled && isRemoteCameraPaused) || (isRemotePlayerEnabled && isRemotePlayerPaused));
                        } else {
                            isEraseEnabled = false;
                        }
                    }
                    button.setEnabled(isEraseEnabled);
                    break;
                }
                case FLASH: {
                    if (isRemote) {
                        button.setActivated(isRemoteFlashEnabled);
                        button.setEnabled(isRemoteFlashAvailabled && !isRemoteCameraPaused);
                    } else {
                        // Needs a camera producer whose flash is available and which is not
                        // paused; activated shows whether its flash is on.
                        button.setEnabled(isCameravideoProducer && cameraVideoProducer.isFlashAvailable() && !cameraVideoProducer.isPaused());
                        button.setActivated(isCameravideoProducer && cameraVideoProducer.isFlashEnabled());
                    }
                    break;
                }
                case AUDIO_SOURCE: {
                    // Level 0 selects the headset image and 1 any other route; only the local bar
                    // enables this button.
                    button.setImageLevel(audio.route() == AudioModule.AudioRoute.HEADSET ? 0 : 1);
                    button.setEnabled(!isRemote);
                    break;
                }
                case VIDEO_SOURCE: {
                    boolean isEnabled = true;
                    if (isRemote) {
                        isEnabled = isRemoteCameraEnabled;
                    } else {
                        // The local bar allows switching source only while sending from a camera
                        // producer.
                        isEnabled = isVideoSending && isCameravideoProducer;
                    }
                    button.setEnabled(isEnabled);
                    break;
                }
                case VIDEO_PAUSE_RESUME: {
                    if (isRemote) {
                        button.setActivated(isRemoteCameraPaused);
                        button.setEnabled(isRemoteCameraEnabled);
                    } else {
                        // The local bar lets camera and UVC producers pause, but enables the
                        // button only while video is being sent; activated shows a paused
                        // MyVideoProducer.
                        boolean isEnabled = isCameravideoProducer || isUvcDevice;
                        boolean isActivated = isEnabled && videoProducer instanceof MyVideoProducer && ((MyVideoProducer) videoProducer).isPaused();
                        button.setActivated(isActivated);
                        button.setEnabled(isEnabled && isVideoSending);
                    }
                    break;
                }
                case SHARE_MEDIA: {
                    // Hidden while any share runs in either direction; activated shows image
                    // sharing on this bar's side.
                    button.setEnabled(!isShareActive);
                    if (isRemote) {
                        button.setActivated(isRemoteImageSharing);
                    } else {
                        button.setActivated(isLocalImageSharing);
                    }
                    break;
                }
                case SHARE_STOP: {
                    // Always shown activated, and enabled only while this bar's side is sharing,
                    // which hides it otherwise.
                    button.setActivated(true);
                    if (isRemote) {
                        button.setEnabled(isRemoteShareActive);
                    } else {
                        button.setEnabled(isLocalShareActive);
                    }
                    break;
                }
                case SNAPSHOT: {
                    // A snapshot is blocked while the opposite side shares. Otherwise the remote
                    // bar needs incoming video with neither the remote camera nor the remote
                    // player paused, and the local bar needs video sent from an unpaused
                    // MyVideoProducer.
                    if (isRemote && isLocalShareActive) {
                        button.setEnabled(false);
                    } else if (!isRemote && isRemoteShareActive) {
                        button.setEnabled(false);
                    } else if (isRemote) {
                        button.setEnabled(isReceivingMedia && !isRemoteCameraPaused && !isRemotePlayerPaused);
                    } else {
                        button.setEnabled(isVideoSending && videoProducer instanceof MyVideoProducer && !((MyVideoProducer) videoProducer).isPaused());
                    }
                    break;
                }
                case SAVE_MEDIA: {
                    // Enabled while any video or shared image flows in either direction.
                    button.setEnabled(isMediaNotEmpty);
                    break;
                }
                case SHARE_PHOTO: {
                    button.setEnabled(!isShareActive);
                    break;
                }
                case SHARE_PICTURE: {
                    button.setEnabled(!isShareActive);
                    break;
                }
                case SCREENCAST: {
                    button.setEnabled(!isShareActive);
                    break;
                }
                case RECORDING_PAUSE_RESUME: {
                    // Activated mirrors the conference recording state; the button always stays
                    // enabled.
                    button.setActivated(isRecording);
                    button.setEnabled(true);
                    break;
                }
                case GEOLOCATION: {
                    // Only the remote bar shows this button. It is activated while the remote side
                    // has a GPS request in progress.
                    button.setEnabled(isRemote);
                    // remoteState may be null here, like for the flags above.
                    GpsRequest pendingRequest = remoteState != null ? remoteState.gpsRequest() : null;
                    button.setActivated(isRemote && pendingRequest != null && pendingRequest.isRequesting());
                    break;
                }
                case HANGUP: {
                    button.setEnabled(true);
                    break;
                }
                case MESSAGES: {
                    button.setEnabled(true);
                    break;
                }
                // Types without specific rules, like HANGUP and MESSAGES above, stay enabled.
                default: {
                    button.setEnabled(true);
                    break;
                }
            }
        }
    }

    /**
     * Receives clicks forwarded by onClick; remote tells which bar the button belongs to.
     */
    @Keep
    public interface Listener {
        void onCallButtonClick(@NonNull CallButtonImageView view, @NonNull CallButton type, boolean remote);
    }
}
