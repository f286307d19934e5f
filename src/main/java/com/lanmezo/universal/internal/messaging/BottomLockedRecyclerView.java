/*
 * Keeps a RecyclerView scrolled to its last item across height changes. When the height shrinks it
 * always jumps to the end; when it grows it does so only if the last item was already visible.
 */
package com.lanmezo.universal.internal.messaging;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class BottomLockedRecyclerView extends RecyclerView {

    public BottomLockedRecyclerView(Context context) {
        super(context);
    }

    public BottomLockedRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomLockedRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Skips the first sizing, when the old size is 0 by 0 and there is no earlier scroll
        // position to keep.
        if (oldw > 0 || oldh > 0) {
            final Adapter adapter = getAdapter();
            final LayoutManager layoutManager = getLayoutManager();
            // Needs a LinearLayoutManager to query the last visible position; other layout
            // managers are left untouched.
            if (adapter != null && layoutManager instanceof LinearLayoutManager) {
                final int count = adapter.getItemCount();
                if (count > 0 && h != oldh) {
                    final boolean hasShrunk = h < oldh;
                    final int lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    // With 20 items and a height going from 1200 to 800, the view shrank and
                    // scrolls to 19. Going from 800 to 1200 scrolls only if item 19 was the last
                    // one visible.
                    if (hasShrunk || lastVisibleItemPosition == count - 1) {
                        scrollToPosition(adapter.getItemCount() - 1);
                    }
                }
            }
        }
    }
}
