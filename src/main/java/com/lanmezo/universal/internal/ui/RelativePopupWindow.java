/*
 * Works out screen coordinates for the popup from the anchor's position on screen and the
 * content's measured size, then shows it with no gravity so the coordinates are used as given. The
 * content view must be set before showOnAnchor, which measures it with specs derived from the
 * window's width and height.
 */
package com.lanmezo.universal.internal.ui;

import android.graphics.Rect;
import android.view.View;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

/**
 * PopupWindow shown at a position relative to an anchor view: vertically centre (0), above (1),
 * below (2), aligned to its top (3) or bottom (4); horizontally centre (0), left (1), right (2),
 * aligned to its left (3) or right (4).
 */
public class RelativePopupWindow extends PopupWindow {

    public static final int VERTICAL_CENTER = 0;
    public static final int VERTICAL_ABOVE = 1;
    public static final int VERTICAL_BELOW = 2;
    public static final int VERTICAL_ALIGN_TOP = 3;
    public static final int VERTICAL_ALIGN_BOTTOM = 4;

    public static final int HORIZONTAL_CENTER = 0;
    public static final int HORIZONTAL_LEFT = 1;
    public static final int HORIZONTAL_RIGHT = 2;
    public static final int HORIZONTAL_ALIGN_LEFT = 3;
    public static final int HORIZONTAL_ALIGN_RIGHT = 4;

    public RelativePopupWindow(int width, int height) {
        super(width, height);
    }

    /**
     * Measures the content, then shows it at the requested place around the anchor; with
     * fitInScreen the window is kept inside the anchor's visible display frame.
     */
    public void showOnAnchor(@NonNull View anchor, int vertPos, int horizPos, boolean fitInScreen) {
        // When fitting, the position is clamped below instead, so system clipping is turned off.
        // Without fitting, clipping stays on and the platform limits the window to the screen.
        setClippingEnabled(!fitInScreen);
        View contentView = getContentView();
        // Measured before positioning, because the left, above, centre and align-right or
        // align-bottom cases subtract the content's size.
        contentView.measure(makeMeasureSpec(getWidth()), makeMeasureSpec(getHeight()));
        final int measuredW = contentView.getMeasuredWidth();
        final int measuredH = contentView.getMeasuredHeight();

        int[] location = new int[2];
        // Screen coordinates, which match what showAtLocation expects with NO_GRAVITY.
        anchor.getLocationOnScreen(location);
        final int anchorX = location[0];
        final int anchorY = location[1];

        int x;
        switch (horizPos) {
            case HORIZONTAL_LEFT:
                x = anchorX - measuredW;
                break;
            case HORIZONTAL_RIGHT:
                x = anchorX + anchor.getWidth();
                break;
            case HORIZONTAL_ALIGN_LEFT:
                x = anchorX;
                break;
            case HORIZONTAL_ALIGN_RIGHT:
                x = anchorX + anchor.getWidth() - measuredW;
                break;
            case HORIZONTAL_CENTER:
            default:
                // For example, an anchor at x 100 that is 200 wide with content 80 wide gives 100
                // + 100 - 40 = 160. Any unrecognised value also lands here.
                x = anchorX + anchor.getWidth() / 2 - measuredW / 2;
                break;
        }

        int y;
        switch (vertPos) {
            case VERTICAL_ABOVE:
                // For example, content 50 tall above an anchor at y 300 gives y 250, so its bottom
                // edge touches the anchor's top.
                y = anchorY - measuredH;
                break;
            case VERTICAL_BELOW:
                y = anchorY + anchor.getHeight();
                break;
            case VERTICAL_ALIGN_TOP:
                y = anchorY;
                break;
            case VERTICAL_ALIGN_BOTTOM:
                y = anchorY + anchor.getHeight() - measuredH;
                break;
            case VERTICAL_CENTER:
            default:
                y = anchorY + anchor.getHeight() / 2 - measuredH / 2;
                break;
        }

        if (fitInScreen) {
            Rect frame = new Rect();
            anchor.getWindowVisibleDisplayFrame(frame);
            // Clamps into the visible frame. For example, a frame right of 1080 and a width of 300
            // caps x at 780. When the content is wider than the frame, the left bound wins, and
            // likewise the top bound for height.
            x = Math.max(frame.left, Math.min(x, frame.right - measuredW));
            y = Math.max(frame.top, Math.min(y, frame.bottom - measuredH));
        }

        showAtLocation(anchor, android.view.Gravity.NO_GRAVITY, x, y);
    }

    /**
     * Turns a LayoutParams size into a measure spec. WRAP_CONTENT and MATCH_PARENT both measure
     * unconstrained, and any other value is an exact pixel size, so 400 measures exactly 400.
     */
    private static int makeMeasureSpec(int measureSpec) {
        if (measureSpec == android.view.ViewGroup.LayoutParams.WRAP_CONTENT) {
            return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        if (measureSpec == android.view.ViewGroup.LayoutParams.MATCH_PARENT) {
            return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        return View.MeasureSpec.makeMeasureSpec(measureSpec, View.MeasureSpec.EXACTLY);
    }
}
