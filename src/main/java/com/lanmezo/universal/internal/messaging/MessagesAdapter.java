/*
 * Keeps a list of Message objects that only grows and binds each to one item layout showing the
 * sender name, text and local time, styling incoming and outgoing messages differently. Messages
 * arrive through addMessage or addMessages, which append and notify exactly the inserted range.
 * The click and long-click listeners set on the adapter are passed to each holder on bind. The
 * holder forwards taps on the text only when no text is selected, and on recycle it clears its
 * listeners, text and message.
 */
package com.lanmezo.universal.internal.messaging;

import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmezo.universal.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class MessagesAdapter extends RecyclerView.Adapter<MessagesAdapter.MessageViewHolder> {

    @NonNull
    private final List<Message> messages = new ArrayList<>();
    private OnMessageClickListener onMessageClickListener;
    private OnMessageLongClickListener onMessageLongClickListener;

    public void addMessage(@NonNull final Message message) {
        messages.add(message);
        // With 5 messages, the new one lands at position 5 and the count becomes 6.
        notifyItemInserted(messages.size() - 1);
    }

    public void addMessages(@NonNull final List<Message> messages) {
        // Returns early on an empty list so no zero-length range is notified.
        if (messages.isEmpty()) {
            return;
        }

        // The start is the size before appending: 5 existing plus 3 new notifies positions 5
        // through 7.
        int positionStart = this.messages.size();
        this.messages.addAll(messages);
        notifyItemRangeInserted(positionStart, messages.size());
    }

    @Override
    public int getItemViewType(int position) {
        if (getItem(position) != null) {
            // The view type is the layout resource id itself, which onCreateViewHolder inflates
            // directly.
            return MessageViewHolder.LAYOUT;
        } else {
            return RecyclerView.NO_POSITION;
        }
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        // The adapter's current listeners are passed on every bind, so a listener set later
        // reaches a holder only when it is next bound.
        holder.onBind(
                messages.get(position),
                onMessageClickListener,
                onMessageLongClickListener
        );
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(viewType, parent, false);
        if (viewType == MessageViewHolder.LAYOUT) {
            return new MessageViewHolder(view);
        }
        return null;
    }

    @Override
    public void onViewRecycled(MessageViewHolder holder) {
        super.onViewRecycled(holder);
        // Clearing on recycle means a pooled holder keeps no reference to its old message or
        // callbacks.
        holder.onUnbind();
    }

    private Message getItem(int position) {
        return messages.get(position);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public void setOnMessageClickListener(@Nullable final OnMessageClickListener onMessageClickListener) {
        this.onMessageClickListener = onMessageClickListener;
    }

    public void setOnMessageLongClickListener(@Nullable final OnMessageLongClickListener onMessageLongClickListener) {
        this.onMessageLongClickListener = onMessageLongClickListener;
    }

    public interface OnMessageClickListener {
        void onMessageClick(@NonNull final Message message, @NonNull final MessageViewHolder viewHolder);
    }

    public interface OnMessageLongClickListener {
        boolean onMessageLongClick(@NonNull final Message message, @NonNull final MessageViewHolder viewHolder);
    }

    public static class MessageViewHolder extends RecyclerView.ViewHolder {
        /**
         * Also used as the view type returned by getItemViewType.
         */
        static final int LAYOUT = R.layout.universal_item_message;
        protected final TextView displayName;
        protected final LinearLayout root;
        protected final TextView text;
        protected final TextView time;
        private final int defaultTextColor;
        /**
         * Callback invoked when an adapter bound message has been clicked
         */
        private final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(@NonNull View v) {
                // getAdapterPosition is NO_POSITION while the item is being removed or before
                // layout, so clicks at those times are ignored.
                if (message != null && onMessageClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    // Both selection ends are -1 when the text has no selection, so a tap made
                    // while selecting text is not reported as a click.
                    if (text.getSelectionStart() == -1 && text.getSelectionEnd() == -1) {
                        onMessageClickListener.onMessageClick(message, MessageViewHolder.this);
                    }
                }
            }
        };
        /**
         * Callback invoked when an adapter bound message has been long clicked
         */
        private final View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(@NonNull View v) {
                if (message != null && onMessageLongClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    if (text.getSelectionStart() == -1 && text.getSelectionEnd() == -1) {
                        return onMessageLongClickListener.onMessageLongClick(message, MessageViewHolder.this);
                    }
                }
                // Returning false leaves the long press unconsumed, so the TextView's own handling
                // can still run.
                return false;
            }
        };
        protected @Nullable
        Message message;
        private OnMessageClickListener onMessageClickListener;
        private OnMessageLongClickListener onMessageLongClickListener;

        public MessageViewHolder(final View root) {
            super(root);
            this.root = root.findViewById(R.id.message_box);
            this.displayName = root.findViewById(R.id.universal_name);
            this.text = root.findViewById(R.id.universal_textview);
            this.time = root.findViewById(R.id.universal_time);
            this.defaultTextColor = text.getCurrentTextColor();
        }

        private String formatDate(long timestamp) {
            // Formats a 24-hour HH:mm time in the device's default zone, because the UTC zone set
            // first is replaced before formatting. A time of 14:05 UTC shows as 16:05 in a UTC+2
            // zone.
            final SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timestamp);
            dateFormat.setTimeZone(TimeZone.getDefault());
            return dateFormat.format(calendar.getTime());
        }

        public void onBind(
                @NonNull final Message message,
                @Nullable final OnMessageClickListener onMessageClickListener,
                @Nullable final OnMessageLongClickListener onMessageLongClickListener
        ) {
            this.message = message;
            text.setText(message.content());
            // A null listener leaves the previous one in place, since nothing is cleared here;
            // onUnbind clears both on recycle.
            if (onMessageClickListener != null) {
                text.setOnClickListener(onClickListener);
                this.onMessageClickListener = onMessageClickListener;
            }

            if (onMessageLongClickListener != null) {
                text.setOnLongClickListener(onLongClickListener);
                this.onMessageLongClickListener = onMessageLongClickListener;
            }

            time.setText(formatDate(message.timestamp));

            // Every bind resets the text to a fixed dark color, for both message types.
            text.setTextColor(Color.parseColor("#171717"));
            // Capitalizes the first letter, so guest becomes Guest; a null or empty role gives an
            // empty string.
            String role = message.role != null && message.role.length() > 0 ? message.role.substring(0, 1).toUpperCase() + message.role.substring(1) : "";
            if (message instanceof Message.Incoming) {
                // A guest or host role shows the uid with the role, for example u42 (Host). A null
                // role shows an empty name and the text null shows Null; any other role shows only
                // the uid.
                if ("guest".equals(message.role) || "host".equals(message.role)) {
                    displayName.setText(message.uid + " (" + role + ")");
                } else if (message.role == null || message.role.equals("null")) {
                    displayName.setText(role);
                } else {
                    displayName.setText(message.uid);
                }
                text.setGravity(Gravity.START);
                root.setBackgroundColor(Color.parseColor("#d9d9d9"));
            } else if (message instanceof Message.Outgoing) {
                // Outgoing messages show no name and are aligned to the end.
                displayName.setText(null);
                text.setGravity(Gravity.END);
                root.setBackgroundColor(Color.parseColor("#e5f2ff"));
            }
        }

        public void onUnbind() {
            // Clears only the listeners this holder set. Dropping the message afterwards makes a
            // stray click find it null and do nothing.
            if (onMessageClickListener != null) {
                text.setOnClickListener(null);
                this.onMessageClickListener = null;
            }
            if (onMessageLongClickListener != null) {
                text.setOnLongClickListener(null);
                this.onMessageLongClickListener = null;
            }
            text.setText(null);
            message = null;
        }
    }
}
