/*
 * Shows a small floating call window above other apps while a call is in progress. It is built
 * from two WindowManager windows: an invisible full-screen view that only supplies the screen
 * size, and the draggable call view with the remote video, a fullscreen button and a hangup
 * button. A single instance is created lazily through instance(), and the static show, hide and
 * terminate methods drive it. Showing adds both windows and registers on the Rtcc event bus;
 * hiding unregisters and removes them. Positions are kept as fractions of the screen, so the last
 * place the window was dragged to is restored on the next show until terminate clears it.
 */
package com.lanmezo.universal.internal.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.extras.ar.CallAccessor;
import com.lanmezo.pratik.utils.SdkUtilsKt;
import com.lanmezo.universal.R;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.internal.report.di.CaseReportComponentKt;
import com.lanmezo.universal.internal.view.CallButton;
import com.lanmezo.universal.internal.view.CallOverlayConsumerView;
import com.lanmezo.universal.internal.view.ViewUtils;
import com.lanmezo.universal.model.Session;
import com.lanmezo.universal.util.Feature;
import com.lanmezo.universal.util.UiUtils;

import java.util.concurrent.TimeUnit;

import net.midanex.sdk.Call;
import net.midanex.sdk.Participant;
import net.midanex.sdk.Rtcc;
import net.midanex.sdk.event.Event;
import net.midanex.sdk.event.call.AudioEvent;
import net.midanex.sdk.event.call.ParticipantEvent;
import net.midanex.sdk.event.call.ParticipantsEvent;
import net.midanex.sdk.event.call.StatusEvent;
import net.midanex.sdk.event.call.VideoEvent;

@Keep public class CallOverlay implements View.OnClickListener {

    /**
     * Window in which a second tap on hangup ends the call; a tap more than 5000 ms after the
     * arming tap only shows the warning toast again.
     */
    private static final long HANGUP_TAP_TIMEOUT = TimeUnit.SECONDS.toMillis(5);

    /**
     * Volatile so the double-checked locking in instance() sees a fully built object; the instance
     * keeps only the application context.
     */
    @SuppressLint("StaticFieldLeak") @Nullable private static volatile CallOverlay singleton;

    /**
     * Application context, so the overlay, which outlives any single activity, holds no activity.
     */
    @NonNull private final Context context;

    @NonNull private final LayoutInflater inflater;

    @NonNull private final WindowManager windowManager;

    /**
     * Inflated overlay window; null whenever the overlay is hidden.
     */
    @Nullable private ViewGroup callView;

    /**
     * Invisible full-screen window whose width and height give the bounds used to clamp and
     * convert the call view position; moveCallViewTo and the drag handler do nothing while it is
     * null.
     */
    @Nullable private View rootView;

    /**
     * Video sink inside callView that the current remote participant renders into.
     */
    @Nullable private CallOverlayConsumerView consumerView;

    /**
     * True only between the end of doShow and doHide; touch handling, animation and updateViews
     * check it before touching the windows.
     */
    private boolean isShown = false;

    /**
     * elapsedRealtime of the tap that armed the hangup confirmation.
     */
    private long lastHangupTry;

    /**
     * Last position, saved when the call view is removed and reused by the next show; it survives
     * hide and is cleared only by terminate.
     */
    @Nullable private Coordinates coordinates;

    private CallOverlay(@NonNull Context context) {
        this.context = context.getApplicationContext();
        // Themed wrapper so inflated views resolve their attributes from universal_Theme.
        this.inflater = LayoutInflater.from(new ContextThemeWrapper(context, R.style.universal_Theme));
        //noinspection ConstantConditions
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The constructor runs only for the singleton, so the lifecycle callbacks are registered
        // once; they show and hide the overlay as call activities stop and start.
        if (this.context instanceof Application) {
            ((Application) this.context).registerActivityLifecycleCallbacks(new CallOverlayLifecycle());
        }
    }

    @SuppressLint("InflateParams")
    private void addCallView() {
        // Inflated without a parent because the window manager, not a view group, supplies its
        // layout params.
        callView = (ViewGroup) inflater.inflate(R.layout.universal_view_overlay_call, null);
        callView.findViewById(R.id.universal_overlay_fullscreen).setOnClickListener(this);
        callView.findViewById(R.id.universal_overlay_hangup).setOnClickListener(this);
        consumerView = callView.findViewById(R.id.universal_overlay_video_consumer);
        // Wrap-content window that takes no key focus and lets touches outside its bounds reach
        // whatever is behind it.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                getViewType(),
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSPARENT
        );
        // When the secure screen setting is on, FLAG_SECURE keeps the video out of screenshots and
        // screen recordings; a null setting counts as off.
        if (Boolean.TRUE.equals(Universal.settings().secureScreen().get())) {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_SECURE;
        }
        // Starts collapsed and transparent so the animation below grows it into view.
        callView.setScaleX(0f);
        callView.setScaleY(0f);
        callView.setAlpha(0f);
        ViewUtils.addViewSilently(windowManager, callView, layoutParams);
        // Restores the saved position without animation; with none, the default is the top-left
        // corner kept 8 dp from the edges. If the view is not measured yet, moveCallViewTo defers
        // itself.
        if (coordinates != null) {
            moveCallViewTo(getPercentX(coordinates), getPercentY(coordinates), false, isMargin(coordinates));
        } else {
            moveCallViewTo(0f, 0f, false, true);
        }
        callView.animate().scaleX(1f).scaleY(1f).alpha(1f).setInterpolator(new AccelerateDecelerateInterpolator()).start();
        // Drag handler: the new position is the start position plus the finger's raw screen delta,
        // so the window follows the finger wherever inside it the drag began.
        callView.setOnTouchListener(new View.OnTouchListener() {
            private float initialTouchX;
            private float initialTouchY;
            private int initialX;
            private int initialY;

            @SuppressLint("ClickableViewAccessibility")
            @Override public boolean onTouch(View v, MotionEvent event) {
                // Ignores touches that arrive after hide has started removing the windows.
                if (rootView == null || callView == null || !isShown) {
                    return false;
                }
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) v.getLayoutParams();
                // Window x and y are offsets of the call view centre from the screen centre, so
                // the range is symmetric: a 1080 px wide screen and a 360 px wide view give -360
                // to 360.
                int moveMinX = -((rootView.getWidth() - v.getWidth()) / 2);
                int moveMinY = -((rootView.getHeight() - v.getHeight()) / 2);
                int moveMaxX = -moveMinX;
                int moveMaxY = -moveMinY;
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // The start is clamped too, since a saved position may lie outside the
                        // range for the current screen size.
                        initialX = clampPosition(moveMinX, params.x, moveMaxX);
                        initialY = clampPosition(moveMinY, params.y, moveMaxY);
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // UP and CANCEL also apply the last delta, so the final position matches
                        // where the finger lifted.
                        params.x = clampPosition(moveMinX, initialX + ((int) (event.getRawX() - initialTouchX)), moveMaxX);
                        params.y = clampPosition(moveMinY, initialY + ((int) (event.getRawY() - initialTouchY)), moveMaxY);
                        windowManager.updateViewLayout(v, params);
                        return true;
                }
                return false;
            }
            
        });
    }

    private void addRootView() {
        // A blank, non-drawing full-screen window that exists only to be measured.
        rootView = new View(context) {
            {
                setWillNotDraw(true);
            }
        };
        // Fills the screen but is neither focusable nor touchable, so all input goes to the
        // windows beneath it.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                getRootType(),
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSPARENT
        );
        // Window alpha 0 keeps it fully invisible.
        layoutParams.alpha = 0f;
        ViewUtils.addViewSilently(windowManager, rootView, layoutParams);
    }

    private void doHide() {
        // Unregistering first keeps bus events from reaching a half-removed overlay.
        Rtcc.instance().bus().unregister(this);
        // The call view must go before the root view, because removeCallView reads the root size
        // to save the position as fractions.
        removeCallView();
        removeRootView();
        isShown = false;
    }

    private void doShow(@Nullable Coordinates coordinates) {
        // Logs the reason and stops when the overlay feature is disabled.
        if (!Feature.CALL_OVERLAY.isEnabled(context)) {
            Universal.logger().w(Feature.CALL_OVERLAY.message(context));
            return;
        }
        // Without the draw-over-other-apps permission, posts a notification asking for it and
        // leaves the overlay hidden.
        if (!UiUtils.canDrawOverlays(context)) {
            Universal.logger().w("Manifest.permission.SYSTEM_ALERT_WINDOW not granted");
            UniversalNotification.OVERLAY_PERMISSION_REQUIRED.show(context);
            return;
        }
        // A null argument keeps the previously saved position.
        if (coordinates != null) {
            this.coordinates = coordinates;
        }
        UniversalNotification.OVERLAY_PERMISSION_REQUIRED.cancel(context);
        // Registering lets the @Event methods below receive call events.
        Rtcc.instance().bus().register(this);
        // Root goes first: addCallView positions the call view, and moveCallViewTo does nothing
        // without a root view.
        addRootView();
        addCallView();
        // Set before updateViews, which returns early while isShown is false.
        isShown = true;
        updateViews();
    }

    public static void hide(@NonNull Context context) {
        // Avoids creating an instance just to hide nothing.
        if (singleton == null) {
            return;
        }
        CallOverlay overlay = CallOverlay.instance(context);
        if (!overlay.isShown) {
            return;
        }
        overlay.doHide();
    }

    /**
     * Double-checked locking: the unlocked read serves the common case, and the second read under
     * the lock stops two threads from each building an instance.
     */
    @NonNull public static CallOverlay instance(@NonNull Context context) {
        CallOverlay result = singleton;
        if (result == null) {
            synchronized (ScreenCastOverlay.class) {
                result = singleton;
                if (result == null) {
                    singleton = result = new CallOverlay(context.getApplicationContext());
                }
            }
        }
        return result;
    }

    /**
     * Reads the field directly, so checking never creates the singleton.
     */
    public static boolean isShown() {
        CallOverlay overlay = singleton;
        return overlay != null && overlay.isShown;
    }

    /**
     * Moves the centre of the call view to a fraction of the screen, 0 to 1 on each axis. The
     * result is clamped so the view stays fully on screen and, with margin, 8 dp from the edges.
     */
    private void moveCallViewTo(float percentX, float percentY, boolean animate, boolean margin) {
        if (callView == null || rootView == null) {
            return;
        }
        if (callView.getWidth() == 0 || callView.getHeight() == 0) {
            // Not measured yet: retry once the view has been laid out
            callView.post(() -> moveCallViewTo(percentX, percentY, animate, margin));
            return;
        }
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) callView.getLayoutParams();
        // Start point for the animation.
        final int START_X = layoutParams.x;
        final int START_Y = layoutParams.y;
        int clampMinX = -((rootView.getWidth() - callView.getWidth()) / 2);
        int clampMinY = -((rootView.getHeight() - callView.getHeight()) / 2);
        int clampMaxX = -clampMinX;
        int clampMaxY = -clampMinY;
        // The margin shrinks the range from both sides.
        float margins = 0;
        if (margin) {
            margins = UiUtils.dp2px(8, inflater.getContext().getResources());
        }
        // Maps the fraction to an offset from the screen centre. With width 1080 and view width
        // 360, percentX 0 gives -540, which is clamped to -360; an 8 dp margin of 24 px at 3x
        // density makes it -336.
        final int END_X = minMax((int) (clampMinX + margins), (int) ((rootView.getWidth() * (percentX - 0.5f))), (int) (clampMaxX - margins));
        final int END_Y = minMax((int) (clampMinY + margins), (int) ((rootView.getHeight() * (percentY - 0.5f))), (int) (clampMaxY - margins));
        if (!animate) {
            layoutParams.x = END_X;
            layoutParams.y = END_Y;
            windowManager.updateViewLayout(callView, layoutParams);
            return;
        }
        // Blends start and end by the eased fraction and writes the result into the same layout
        // params on each frame.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.addUpdateListener(animation -> {
            // Stops the animation when the overlay is hidden mid-move, since the window may
            // already be gone.
            if (callView == null || !isShown) {
                animation.cancel();
            } else {
                float fraction = animation.getAnimatedFraction();
                layoutParams.x = (int) (END_X * fraction + START_X * (1 - fraction));
                layoutParams.y = (int) (END_Y * fraction + START_Y * (1 - fraction));
                windowManager.updateViewLayout(callView, layoutParams);
            }
        });
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.start();
    }

    private void removeCallView() {
        // Releases the participant's video only if it still renders into this overlay; another
        // view may have taken it over.
        if (consumerView != null) {
            Participant participant = consumerView.participant();
            if (participant != null && participant.videoConsumer() == consumerView) {
                participant.releaseVideoConsumer();
            }
            consumerView = null;
        }
        if (callView != null) {
            if (rootView != null) {
                WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) callView.getLayoutParams();
                // Inverse of the mapping in moveCallViewTo: x -336 on a 1080 px screen gives about
                // 0.189, which maps back to -336. It is saved without margin so restoring does not
                // shift it.
                float percentX = (((float) layoutParams.x) / ((float) rootView.getWidth())) + 0.5f;
                float percentY = (((float) layoutParams.y) / ((float) rootView.getHeight())) + 0.5f;
                this.coordinates = new Coordinates(percentX, percentY, false);
                // Only this branch animates out; without a root view the window is removed at
                // once.
                animateAndRemove(callView, windowManager);
            } else {
                ViewUtils.removeViewSilently(windowManager, callView, false);
            }
            // Cleared at once while the animation keeps its own reference, so a show during the
            // exit animation builds a fresh view.
            callView = null;
        }
    }

    private void removeRootView() {
        if (rootView != null) {
            ViewUtils.removeViewSilently(windowManager, rootView, false);
            rootView = null;
        }
    }

    public static void show(@NonNull Context context) {
        show(context, null);
    }

    public static void show(@NonNull Context context, @Nullable final Coordinates coordinates) {
        CallOverlay overlay = CallOverlay.instance(context);
        // When already shown, a non-null position animates the window there and a null one does
        // nothing.
        if (overlay.isShown) {
            if (coordinates != null) {
                overlay.moveCallViewTo(getPercentX(coordinates), getPercentY(coordinates), true, isMargin(coordinates));
            }
            return;
        }
        overlay.doShow(coordinates);
    }

    /**
     * Hides the overlay and also forgets the saved position, so the next show starts at the
     * default corner.
     */
    public static void terminate(@NonNull Context context) {
        CallOverlay overlay = singleton;
        if (overlay != null) {
            CallOverlay.hide(context);
            overlay.coordinates = null;
        }
    }

    /**
     * Binds remote video to the overlay; with no current call it hides the overlay instead.
     */
    private void updateViews() {
        Call currentCall = CallAccessor.current();
        if (currentCall == null) {
            hide(context);
            return;
        }
        if (callView == null || consumerView == null || !isShown) {
            return;
        }
        boolean receivingVideo = currentCall.video().isReceiving();
        Participant participant = null;
        // In a conference only the first participant's video is shown.
        if (currentCall.isConference()) {
            Participant[] participants = currentCall.conference().participants();
            if (participants.length > 0) {
                participant = participants[0];
            }
        } else {
            participant = currentCall.participant();
        }
        // Video is attached only while it is being received; it is not detached here when
        // reception stops.
        if (receivingVideo && participant != null) {
            participant.videoConsumer(consumerView);
        }
    }

    @Event public void onAudioEvent(AudioEvent audioEvent) {
        updateViews();
    }

    @Event
    public void onCallStatusEvent(StatusEvent statusEvent) {
        // Hides as soon as the call ends; other statuses are ignored.
        if (statusEvent.status() == Call.Status.ENDED) {
            hide(context);
        }
    }

    @Override public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.universal_overlay_fullscreen) {
            // Opens the full call screen only while a call exists.
            if (CallAccessor.current() != null) {
                CallActivity.start(context);
            }
        } else if (id == R.id.universal_overlay_hangup) {
            long now = SystemClock.elapsedRealtime();
            // Two-tap hangup: a tap at 10000 ms arms it and shows a toast, and a tap at 12000 ms
            // is 2000 ms later and ends the call. A tap at 16000 ms would instead re-arm it.
            // lastHangupTry is not reset after hanging up.
            if (now - lastHangupTry > HANGUP_TAP_TIMEOUT) {
                lastHangupTry = now;
                Toast.makeText(context, R.string.universal_call_hangup_again, Toast.LENGTH_LONG).show();
            } else {
                Session session = Session.get();
                Call call = CallAccessor.current();
                // Records the hangup in the case report before the scenario is interrupted.
                if (session != null && call != null) {
                    CaseReportComponentKt.getCaseReportComponent()
                            .getCaseReportRepository()
                            .onUserAction(session, CallButton.HANGUP, false, call, session.remoteState);
                }
                Universal.scenario().interrupt();
            }
        }
    }

    @Event public void onLocationEvent(LocationEvent locationEvent) {
        // Event coordinates are screen fractions like Coordinates; the window moves there with
        // animation and no margin.
        moveCallViewTo(getX(locationEvent), getY(locationEvent), true, false);
    }

    @Event public void onParticipantEvent(ParticipantEvent participantEvent) {
        updateViews();
    }

    @Event public void onParticipantsEvent(ParticipantsEvent participantsEvent) {
        updateViews();
    }

    @Event public void onVideoEvent(VideoEvent videoEvent) {
        updateViews();
    }

    private static boolean isMargin(Coordinates coordinates) {return coordinates.margin;}

    private static float getPercentX(Coordinates coordinates) {return coordinates.percentX;}

    private static float getPercentY(Coordinates coordinates) {return coordinates.percentY;}

    private static float getX(LocationEvent locationEvent) {return locationEvent.x;}

    private static float getY(LocationEvent locationEvent) {return locationEvent.y;}

    /**
     * Alias of minMax used by the drag handler.
     */
    private static int clampPosition(int min, int value, int max) {return minMax(min, value, max);}

    /**
     * Shrinks and fades the view out, then hides it and removes its window later through post
     * rather than inside the animation callback.
     */
    private void animateAndRemove(View view, WindowManager windowManager) {
        view.animate().scaleX(0f).scaleY(0f).alpha(0f)
                .setInterpolator(new AccelerateInterpolator())
                .setListener(new Animator.AnimatorListener() {
                    @Override public void onAnimationStart(Animator animation) {

                    }

                    @Override public void onAnimationEnd(Animator animation) {
                        view.setVisibility(View.GONE);
                        view.post(() -> ViewUtils.removeViewSilently(windowManager, view, false));
                    }

                    @Override public void onAnimationCancel(Animator animation) {

                    }

                    @Override public void onAnimationRepeat(Animator animation) {

                    }
                });
    }
    @SuppressLint("InlinedApi")
    private static int getRootType() {
        // From API 26 app overlays must use TYPE_APPLICATION_OVERLAY; earlier versions use the
        // system overlay type, which takes no input, matching this untouchable window.
        if (SdkUtilsKt.isAtLeastSdk26()) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        return WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
    }

    @SuppressLint("InlinedApi")
    private static int getViewType() {
        // Before API 26 the call view uses TYPE_PHONE, a type that receives the drag and click
        // input.
        if (SdkUtilsKt.isAtLeastSdk26()) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        return WindowManager.LayoutParams.TYPE_PHONE;
    }

    /**
     * Clamps to [min, max]. If min exceeds max, as when the view is larger than the screen, max
     * wins.
     */
    private static int minMax(int min, int value, int max) {
        return Math.min(Math.max(min, value), max);
    }

    /**
     * Target position as screen fractions, on the same scale as Coordinates, delivered through the
     * event bus to onLocationEvent.
     */
    public static class LocationEvent {

        private final float x;

        private final float y;

        public LocationEvent(float x, float y) {
            this.x = x;
            this.y = y;
        }

    }

    /**
     * Position of the call view's centre as fractions of screen width and height, where 0.5, 0.5
     * is the screen centre; margin keeps the view 8 dp inside the edges. As an inner class, it is
     * created against a CallOverlay instance.
     */
    public class Coordinates {

        private final float percentX;

        private final boolean margin;

        private final float percentY;

        public Coordinates(float percentX, float percentY, boolean margin) {
            this.percentX = percentX;
            this.percentY = percentY;
            this.margin = margin;
        }

    }
}
