/*
 * Centers each RecyclerView item horizontally. It measures the item against the parent's width and
 * padding, then gives it equal left and right offsets.
 */
package com.lanmezo.universal.internal.messaging;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class CenterItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // AT_MOST caps the item at the parent width, while UNSPECIFIED lets it take whatever
        // height it needs.
        final int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.AT_MOST);
        final int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

        int width = ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(),
                view.getLayoutParams().width);

        int height = ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(),
                view.getLayoutParams().height);

        // Measured here so that getMeasuredWidth is current when the margin is computed.
        view.measure(width, height);

        // With a parent 1080 wide, padding of 40 on each side and an item 600 wide, the margin is
        // (1080 - 80 - 600) / 2 = 200 on both sides.
        int margin = (parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight() - view.getMeasuredWidth()) / 2;
        outRect.set(margin, 0, margin, 0);

    }
}
