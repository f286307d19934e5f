package com.lanmezo.universal.internal.messaging;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmezo.universal.R;
import com.lanmezo.universal.agent.Usecase;
import com.lanmezo.universal.model.Session;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MessagesOverlayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static class MessageViewHolder extends RecyclerView.ViewHolder {

        private static final int ID = R.layout.universal_item_message_overlay;
        @Nullable protected Message.Incoming message;
        private OnMessageClickListener onMessageClickListener;
        private OnMessageLongClickListener onMessageLongClickListener;

        TextView textView;


        private final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(@NonNull final View v) {
                if (message == null || onMessageClickListener == null || getAdapterPosition() == RecyclerView.NO_POSITION || textView.getSelectionStart() != -1 || textView.getSelectionEnd() != -1)
                    return;

                onMessageClickListener.onMessageClick(message, MessageViewHolder.this);
            }
        };

        private final View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(@NonNull final View v) {
                if (message == null || onMessageLongClickListener == null || getAdapterPosition() == RecyclerView.NO_POSITION || textView.getSelectionStart() != -1 || textView.getSelectionEnd() != -1)
                    return false;

                return onMessageLongClickListener.onMessageLongClick(message, MessageViewHolder.this);
            }
        };


        public MessageViewHolder(final View itemView) {
            super(itemView);

            this.textView = itemView.findViewById(android.R.id.text1);
        }

        public static int getLayoutId() {
            return ID;
        }

        public void onBind(final Message.Incoming message, @Nullable final OnMessageClickListener onMessageClickListener, @Nullable final OnMessageLongClickListener onMessageLongClickListener) {
            this.message = message;

            textView.setText(message.content());

            if (onMessageClickListener != null) {
                textView.setOnClickListener(onClickListener);
                this.onMessageClickListener = onMessageClickListener;
            }

            if (onMessageLongClickListener != null) {
                textView.setOnLongClickListener(onLongClickListener);
                this.onMessageLongClickListener = onMessageLongClickListener;
            }

        }

        public void onUnbind() {
            if (onMessageClickListener != null) {
                textView.setOnClickListener(null);
                onMessageClickListener = null;
            }

            if (onMessageLongClickListener != null) {
                textView.setOnLongClickListener(null);
                onMessageLongClickListener = null;
            }

            textView.setText(null);

            this.message = null;
        }

    }

    public static class QuickActionsViewHolder extends RecyclerView.ViewHolder {

        private static final int ID = R.layout.universal_item_message_overlay_quick_actions;
        private final View view;
        private final View ok;
        private final View ko;
        private final View reply;
        private OnQuickActionListener onQuickActionListener;

        private final View.OnClickListener onQuickActionPositive = new View.OnClickListener() {
            @Override
            public void onClick(@NonNull final View v) {
                if (onQuickActionListener != null)
                    onQuickActionListener.onQuickActionPositive();
            }
        };

        private final View.OnClickListener onQuickActionNegative = new View.OnClickListener() {
            @Override
            public void onClick(@NonNull final View v) {
                if (onQuickActionListener != null)
                    onQuickActionListener.onQuickActionNegative();
            }
        };

        private final View.OnClickListener onQuickActionReply = new View.OnClickListener() {
            @Override
            public void onClick(@NonNull final View v) {
                if (onQuickActionListener != null)
                    onQuickActionListener.onQuickActionReply();
            }
        };

        public QuickActionsViewHolder(final View itemView) {
            super(itemView);

            this.view = itemView;
            this.ok = itemView.findViewById(R.id.universal_messages_quick_action_positive);

            this.ko = itemView.findViewById(R.id.universal_messages_quick_action_negative);
            this.reply = itemView.findViewById(R.id.universal_messages_quick_action_reply);
        }

        public static int getLayoutId() {
            return ID;
        }

        public void onBind(final boolean show, final OnQuickActionListener onQuickActionListener) {
            if (onQuickActionListener != null) {
                ok.setOnClickListener(onQuickActionPositive);
                ko.setOnClickListener(onQuickActionNegative);
                reply.setOnClickListener(onQuickActionReply);
                this.onQuickActionListener = onQuickActionListener;
            }

            view.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        public void onUnbind() {
            if (onQuickActionListener != null) {
                ok.setOnClickListener(null);
                ko.setOnClickListener(null);
                reply.setOnClickListener(null);
                onQuickActionListener = null;
            }

        }

    }

    public interface OnMessageClickListener {
        void onMessageClick(@NonNull final Message.Incoming message, @NonNull final MessageViewHolder holder);
    }

    public interface OnMessageLongClickListener {
        boolean onMessageLongClick(@NonNull final Message.Incoming message, @NonNull final MessageViewHolder holder);
    }

    public interface OnQuickActionListener {
        void onQuickActionPositive();
        void onQuickActionNegative();
        void onQuickActionReply();
    }

    private static final Comparator<? super Message.Incoming> MESSAGE_COMPARATOR = new Comparator<Message.Incoming>() {
        @Override
        public int compare(final Message.Incoming lhs, final Message.Incoming rhs) {

            final long l = lhs.timestamp();
            final long r = rhs.timestamp();

            return l < r ? -1 : l == r ? 0 : 1;
        }
    };

    private final List<Message.Incoming> unreadMessages = new ArrayList<>();

    private final boolean showQuickActions;
    private final long unreadMessagesTimeoutMillis;

    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    private final Runnable clearIncomingMessages = new Runnable() {
        @Override
        public void run() {
            onMessagesRead();
        }
    };

    @Nullable
    private OnMessageClickListener onMessageClickListener;
    private OnMessageLongClickListener onMessageLongClickListener;
    @Nullable
    private OnQuickActionListener onQuickActionListener;

    public MessagesOverlayAdapter(@NonNull final Session session) {
        final Usecase.User user = session.usecase.user(session.config);
        final Usecase.Chat chat = user != null ? user.chat() : null;

        if (chat != null) {
            showQuickActions = chat.quickbar();
            unreadMessagesTimeoutMillis = TimeUnit.SECONDS.toMillis(chat.messageOverlayTimeout());
        }
        else {
            showQuickActions = false;
            unreadMessagesTimeoutMillis = 0;
        }

    }

    private void notifyQuickActionsChanged(final boolean shouldShowQuickActions_) {
        if (!shouldShowQuickActions_ && shouldShowQuickActions())
            notifyItemInserted(indexOfQuickActions());
        else if (shouldShowQuickActions_ && !shouldShowQuickActions())
            notifyItemRemoved(indexOfQuickActions());
        else if (shouldShowQuickActions_ != shouldShowQuickActions())
            notifyItemChanged(indexOfQuickActions());

    }

    private boolean shouldShowQuickActions() {
        return showQuickActions && !unreadMessages.isEmpty();
    }

    @Override
    public int getItemViewType(final int position) {
        if (isItemUnreadMessage(position))
            return MessageViewHolder.getLayoutId();
        else if (isItemQuickActions(position))
            return QuickActionsViewHolder.getLayoutId();

        throw new IllegalStateException();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MessageViewHolder) {
            final MessageViewHolder viewHolder = (MessageViewHolder) holder;

            viewHolder.onBind(getUnreadMessageAt(position), onMessageClickListener, onMessageLongClickListener);
        }
        else if (holder instanceof QuickActionsViewHolder) {
            final QuickActionsViewHolder viewHolder = (QuickActionsViewHolder) holder;

            viewHolder.onBind(shouldShowQuickActions(), onQuickActionListener);
        }
        else
            throw new IllegalStateException();

    }

    public void onClear() {
        unreadMessages.clear();

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(viewType, parent, false);

        if (viewType == MessageViewHolder.getLayoutId())
            return new MessageViewHolder(view);
        else if (viewType == QuickActionsViewHolder.getLayoutId())
            return new QuickActionsViewHolder(view);

        return null;
    }

    public void onMessageAdded(@NonNull final Message.Incoming message) {
        final boolean shouldShowQuickActions = shouldShowQuickActions();
        unreadMessages.add(message);

        Collections.sort(unreadMessages, MESSAGE_COMPARATOR);

        final int indexOfUnreadMessages = indexOfUnreadMessages();

        notifyItemInserted(indexOfUnreadMessages + unreadMessages.indexOf(message));
        notifyQuickActionsChanged(shouldShowQuickActions);

        resetUnreadTimeout();
    }

    public void onMessageDismissed(@NonNull final MessageViewHolder holder) {
        final int position = holder.getAdapterPosition();
        final Message.Incoming message = holder.message;

        if (position != RecyclerView.NO_POSITION && message != null) {
            // Mark this message as read.
            message.read(true);

            final boolean shouldShowQuickAction = shouldShowQuickActions();

            // Remove it from the unread messages list.
            if (isItemUnreadMessage(position) && unreadMessages.contains(message)) {
                unreadMessages.remove(message);

                notifyItemRemoved(position);
                notifyQuickActionsChanged(shouldShowQuickAction);
                return;
            }

        }

        notifyDataSetChanged();
    }

    public void onMessagesRead() {
        if (unreadMessages.isEmpty())
            return;

        final boolean shouldShowQuickActions = shouldShowQuickActions();
        final int indexOfUnreadMessages = indexOfUnreadMessages();
        final int itemCount = unreadMessages.size();

        for (final Message.Incoming message : unreadMessages)
            message.read(true);
        unreadMessages.clear();

        notifyItemRangeRemoved(indexOfUnreadMessages, itemCount);
        notifyQuickActionsChanged(shouldShowQuickActions);

        clearUnreadTimeout();
    }

    @Override
    public void onViewRecycled(final RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

        if (holder instanceof MessageViewHolder)
            ((MessageViewHolder) holder).onUnbind();
        else if (holder instanceof QuickActionsViewHolder)
            ((QuickActionsViewHolder) holder).onUnbind();

    }

    public void refresh(final List<Message> messages) {
        unreadMessages.clear();

        if (messages.isEmpty()) {
            notifyDataSetChanged();
            return;
        }

        for (final Message message : messages) {
            if (!(message instanceof Message.Incoming))
                continue;

            final Message.Incoming incomingMessage = (Message.Incoming) message;

            if (incomingMessage.isRead())
                continue;

            unreadMessages.add(incomingMessage);
        }

        Collections.sort(unreadMessages, MESSAGE_COMPARATOR);

        notifyDataSetChanged();
        resetUnreadTimeout();
    }

    public void resetUnreadTimeout() {
        clearUnreadTimeout();

        if (unreadMessages.isEmpty())
            return;

        if (unreadMessagesTimeoutMillis > 0)
            uiHandler.postDelayed(clearIncomingMessages, unreadMessagesTimeoutMillis);

    }

    private Message.Incoming getUnreadMessageAt(final int position) {
        return isItemUnreadMessage(position) ? unreadMessages.get(position) : null;
    }

    private int indexOfQuickActions() {
        return indexOfUnreadMessages() + unreadMessages.size();
    }

    private int indexOfUnreadMessages() {
        return 0;
    }

    private boolean isItemQuickActions(final int position) {
        return shouldShowQuickActions() && position == indexOfQuickActions();
    }

    private boolean isItemUnreadMessage(final int position) {
        return position < unreadMessages.size();
    }

    public void clearUnreadTimeout() {
        uiHandler.removeCallbacks(clearIncomingMessages);
    }

    @Override
    public int getItemCount() {
        return unreadMessages.size() + (shouldShowQuickActions() ? 1 : 0);
    }

    public boolean isEmpty() {
        return unreadMessages.isEmpty();
    }

    public void setOnMessageClickListener(@Nullable final OnMessageClickListener onMessageClickListener) {
        this.onMessageClickListener = onMessageClickListener;
    }

    public void setOnMessageLongClickListener(@Nullable final OnMessageLongClickListener onMessageLongClickListener) {
        this.onMessageLongClickListener = onMessageLongClickListener;
    }

    public void setOnQuickActionListener(@Nullable final OnQuickActionListener onQuickActionListener) {
        this.onQuickActionListener = onQuickActionListener;
    }

}
