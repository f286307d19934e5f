/*
 * Drives swipe-to-dismiss for the messages overlay list. Rows can't be dragged and can only be
 * swiped left or right, and only message rows respond to a swipe. While a row is being swiped it
 * fades with its distance from the start. The adapter's unread timeout is cleared when a swipe
 * starts and reset when the gesture goes idle, and a finished swipe passes the row to the
 * adapter's onMessageDismissed. The constructor is private, so attachToRecyclerView is the only
 * way to wire it to a list.
 */
package com.lanmezo.universal.internal.messaging;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class MessagesOverlayTouchHelper extends ItemTouchHelper.SimpleCallback {

    @NonNull
    private final MessagesOverlayAdapter adapter;

    private MessagesOverlayTouchHelper(@NonNull MessagesOverlayAdapter adapter) {
        // A drag flag of 0 turns reordering off, and the swipe flags allow both horizontal
        // directions.
        super(0, ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT);
        this.adapter = adapter;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Dragging is disabled, so no move is ever applied.
        return false;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Alpha falls linearly with horizontal offset in either direction. For example, on a
            // 400 px wide row a dX of -100 gives 1 - 100/400 = 0.75.
            viewHolder.itemView.setAlpha(1.0f - Math.abs(dX) / (float) viewHolder.itemView.getWidth());
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // Only the idle and swipe states act on the adapter, and any other state is ignored.
        switch (actionState) {
            case ItemTouchHelper.ACTION_STATE_IDLE:
                adapter.resetUnreadTimeout();
                break;
            case ItemTouchHelper.ACTION_STATE_SWIPE:
                adapter.clearUnreadTimeout();
                break;
        }
    }

    @Override
    public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Any other holder type gets 0 here, which makes that row unswipeable.
        if (viewHolder instanceof MessagesOverlayAdapter.MessageViewHolder) {
            return super.getSwipeDirs(recyclerView, viewHolder);
        }

        return 0;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Mirrors the getSwipeDirs check, so only message rows are ever dismissed.
        if (!(viewHolder instanceof MessagesOverlayAdapter.MessageViewHolder)) {
            return;
        }

        MessagesOverlayAdapter.MessageViewHolder messageHolder = (MessagesOverlayAdapter.MessageViewHolder) viewHolder;
        adapter.onMessageDismissed(messageHolder);
    }

    public static void attachToRecyclerView(RecyclerView recyclerView, MessagesOverlayAdapter adapter) {
        ItemTouchHelper helper = new ItemTouchHelper(new MessagesOverlayTouchHelper(adapter));
        helper.attachToRecyclerView(recyclerView);
    }
}
