/*
 * A horizontally scrolling strip that keeps one thumbnail view per participant video and is
 * positioned through a FloatingListener. Its first child, taken in onFinishInflate, is the
 * container that holds the thumbnails, and updateConsumers matches that container against a
 * participant array by adding, rebinding or trimming thumbnails. configure must run before
 * onSizeChanged, onVisibilityChange or updatePosition do anything. updatePosition creates the
 * listener once, and later size and visibility changes move it. Touch handling decides at the
 * start of each gesture whether horizontal scrolling is allowed, and gives way once the finger
 * moves vertically past the touch slop.
 */
package com.lanmezo.universal.internal.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.internal.ui.videoplayer.VideoPlayerWrapper;
import com.lanmezo.universal.model.Session;
import com.lanmezo.universal.util.SystemUiHelper;

import net.midanex.sdk.Participant;
import net.midanex.sdk.util.OldLogger;

public class MyVideoConsumerThumbnailContainer extends HorizontalScrollView {
    /**
     * {@link OldLogger} instance for internal usage.
     */
    private static final OldLogger log = OldLogger.get(OldLogger.Internal.VIDEO_CONSUMER);

    @NonNull
    private final Rect floatingRect = new Rect();
    /**
     * Cached in init; it stays 0 in edit mode, so any vertical movement would count as a drag
     * there.
     */
    private int touchSlop;
    private ViewGroup container;
    private SystemUiHelper systemUiHelper;
    private SystemBarConfig systemBarConfig;
    private VideoPlayerWrapper videoPlayerWrapper;
    private @Nullable
    FloatingListener floatingListener;
    private Session session;
    /**
     * Recomputed from canScroll on every ACTION_DOWN; the initializer only covers events that
     * arrive before the first down.
     */
    private boolean scrollable;
    /**
     * Set once a gesture moves vertically past touchSlop and cleared on ACTION_UP or
     * ACTION_CANCEL, so it blocks scrolling for the rest of that gesture.
     */
    private boolean isDragging;
    private int initialY;
    /**
     * Guards the sizing, visibility and position methods, which dereference the helpers passed to
     * configure.
     */
    private boolean isConfigured = false;

    {
        scrollable = true;
    }

    public MyVideoConsumerThumbnailContainer(Context context) {
        super(context);
        init();
    }

    public MyVideoConsumerThumbnailContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyVideoConsumerThumbnailContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint("InflateParams")
    private void init() {
        if (isInEditMode()) {
            return; // Do nothing on designer
        }

        // Cache touch slop
        ViewConfiguration ic = ViewConfiguration.get(getContext());
        touchSlop = ic.getScaledTouchSlop();
    }

    /**
     * Compares this view's width with the child's width plus padding minus margins. For example,
     * width 300, child 320, no padding and margins 10 and 10 gives 300 < 300, which is false, so
     * the strip does not scroll. The layout params must be FrameLayout.LayoutParams, and the
     * method returns false before inflation.
     */
    private boolean canScroll() {
        if (container != null) {
            int childWidth = container.getWidth();
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
            return getWidth() < childWidth + getPaddingLeft() + getPaddingRight() - layoutParams.leftMargin - layoutParams.rightMargin;
        }
        return false;
    }

    /**
     * The thumbnail is added hidden with wrap-content width and the full height, then bound
     * through participant.videoConsumer; the thumbnail's own callbacks make it visible.
     */
    private void addThumbnail(@NonNull Participant participant) {
        MyVideoConsumerThumbnailView thumbnailView = createThumbnail();
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        container.addView(thumbnailView, layoutParams);

        participant.videoConsumer(thumbnailView);
    }

    private MyVideoConsumerThumbnailView createThumbnail() {
        MyVideoConsumerThumbnailView thumbnailView = new MyVideoConsumerThumbnailView(getContext());
        thumbnailView.setVisibility(View.GONE);
        return thumbnailView;
    }

    public void configure(SystemUiHelper systemUiHelper, SystemBarConfig systemBarConfig, VideoPlayerWrapper videoPlayerWrapper, Session session) {
        this.systemUiHelper = systemUiHelper;
        this.systemBarConfig = systemBarConfig;
        this.videoPlayerWrapper = videoPlayerWrapper;

        this.isConfigured = true;
        this.session = session;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Methods that touch container need inflation to have happened first, and the first child
        // must be a ViewGroup.
        container = (ViewGroup) getChildAt(0);
    }

    private void removeThumbnails(int fromIndex) {
        // Removes every child from fromIndex to the end; with 5 children and fromIndex 3, two
        // views go.
        container.removeViews(fromIndex, container.getChildCount() - fromIndex);
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull MotionEvent ev) {
        if (!isEnabled()) {
            return false; // Prevent scrolling if disabled
        }

        final int actionMasked = ev.getAction();
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN: {
                // Scrollability is decided once per gesture, at the down event.
                scrollable = canScroll();
                initialY = (int) ev.getY();

                break;
            }

            case MotionEvent.ACTION_MOVE: {
                final int currentY = (int) ev.getY();
                final int dy = Math.abs(currentY - initialY);
                // With a slop of 8, initialY 100 and currentY 110, dy is 10, so scrolling is
                // turned off until the next down event.
                if (dy > touchSlop) {
                    scrollable = false;
                    isDragging = true;
                }

                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                isDragging = false;
                break;
            }
        }

        // Returning false leaves the event to the children instead of starting a horizontal
        // scroll.
        if (!scrollable) {
            return false;
        }

        if (isDragging) {
            return false; // Prevent scrolling
        }

        return super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {

                // Returning false on a down event means this view receives no further events of
                // that gesture.
                if (scrollable && !isDragging) {
                    return super.onTouchEvent(ev);
                }

                return false;
            }
        }

        return super.onTouchEvent(ev);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!isConfigured) return;
        // The listener exists only after updatePosition has run.
        if (floatingListener != null) {
            floatingListener.fixPosition(true);
        }
    }

    public void onVisibilityChange() {
        if (!isConfigured) return;
        if (floatingListener != null) {
            // Refills floatingRect with margin 0 from the system UI, bar config and player
            // wrapper, then restarts the listener inside it.
            FloatingListener.getSafeRect(floatingListener, floatingRect, 0, systemUiHelper, systemBarConfig, videoPlayerWrapper, getContext());
            floatingListener.restart(floatingRect);
        }
    }

    /**
     * When me is false, participants[0] is skipped and the thumbnails start from index 1.
     * Thumbnail and participant indexes advance together. Example: 2 thumbnails, 4 participants
     * and me false gives maxEntries max(2,3)=3; participants 1 and 2 are matched to thumbnails 0
     * and 1, and participant 3 gets a new thumbnail.
     */
    public void updateConsumers(@NonNull Participant[] participants, boolean me) {
        int thumbnailIndex = 0;
        int participantIndex = 0;

        if (!me) {
            participantIndex++;
        }

        // An empty array with me false gives -1 here, but the child count (0 or more) wins the
        // max.
        int maxEntries = Math.max(container.getChildCount(), me ? participants.length : participants.length - 1);
        for (; thumbnailIndex < maxEntries; participantIndex++) {
            MyVideoConsumerThumbnailView thumbnail = (MyVideoConsumerThumbnailView) container.getChildAt(thumbnailIndex);
            Participant participant = (participantIndex < participants.length) ? participants[participantIndex] : null;

            if (thumbnail == null && participant == null) {
                break;
            }

            if (thumbnail == null) {
                addThumbnail(participant);
                thumbnailIndex++;
                continue;
            }

            // Example: 4 thumbnails, 2 participants and me true; at participant index 2 nothing is
            // left, so thumbnails 2 and 3 are removed.
            if (participant == null) {
                removeThumbnails(thumbnailIndex);
                break;
            }

            // A view that is already bound is not rebound, only redrawn; postInvalidate also works
            // off the UI thread.
            if (participant.videoConsumer() != thumbnail) {
                participant.videoConsumer(thumbnail);
            } else {
                thumbnail.postInvalidate();
            }

            thumbnailIndex++;
        }
    }

    public void updatePosition() {
        if (!isConfigured) return;
        if (floatingListener == null) {
            // session must be set by configure; the third argument is true only for the host role.
            floatingListener = new FloatingListener(MyVideoConsumerThumbnailContainer.this, true, session.config.role() == Session.Role.HOST);
            FloatingListener.getSafeRect(floatingListener, floatingRect, 0, systemUiHelper, systemBarConfig, videoPlayerWrapper, getContext());
            floatingListener.start(floatingRect);
        }
    }

}
