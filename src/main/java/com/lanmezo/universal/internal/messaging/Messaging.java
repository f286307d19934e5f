/*
 * Keeps the chat history for a call and sends and receives text messages over the data channel.
 * Instances are shared per Call through a weak-keyed static cache, so every caller using the same
 * Call sees one message list. Incoming messages are appended, reported to the case report
 * repository and posted on the SDK bus. Outgoing messages are built, appended, serialized through
 * DataChannelParser.Messaging, sent, marked with the send result, posted and reported. A single
 * pending draft string can also be held.
 */
package com.lanmezo.universal.internal.messaging;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.common.DataChannelAction;
import com.lanmezo.universal.internal.model.DataChannelParser;
import com.lanmezo.universal.internal.report.di.CaseReportComponentKt;
import com.lanmezo.universal.model.Session;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import net.midanex.sdk.Call;
import net.midanex.sdk.Rtcc;
import net.midanex.sdk.User;

public final class Messaging {

    /**
     * Keyed weakly by Call. Only from reads or writes this map, and from is synchronized, so
     * lookups and inserts don't interleave.
     */
    private static final WeakHashMap<Call, Messaging> cache = new WeakHashMap<>();

    @NonNull
    private final List<Message> messages = new ArrayList<>(20);

    @Nullable
    private final Rtcc rtcc;

    @Nullable
    private String pendingMessage;

    private Messaging(@Nullable Rtcc rtcc) {
        this.rtcc = rtcc;
    }

    @NonNull
    public static synchronized Messaging from(@Nullable Rtcc rtcc, @Nullable Call call) {
        // With no call, a fresh uncached instance is returned, and its history is not shared with
        // later calls to from.
        if (call == null) {
            return new Messaging(rtcc);
        }

        Messaging messaging = cache.get(call);
        if (messaging != null) {
            return messaging;
        }

        messaging = new Messaging(rtcc);
        cache.put(call, messaging);
        return messaging;
    }


    public void onMessageReceived(Message.Incoming message, Session session) {
        messages.add(message);

        CaseReportComponentKt.getCaseReportComponent().getCaseReportRepository().onMessageReceived(session, message);

        // Incoming messages go through the Rtcc.instance() bus, whether or not this instance's
        // rtcc is null.
        Rtcc.instance()
            .bus()
            .post(message);
    }

    public Message.Outgoing send(String content, Session session) {
        Session.Role userRole = session.config.role();
        // Role mapping is GUEST to "guest" and ATTENDEE to "attendee", with any other role sent as
        // an empty string.
        String role = userRole == Session.Role.GUEST
            ? "guest"
            : (userRole == Session.Role.ATTENDEE ? "attendee" : "");

        final Message.Outgoing message;
        // The sender id is the configured display name when one is set, and otherwise
        // findCurrentUserId, which may return null.
        if (session.config.displayName() != null) {
            message = Message.newOutgoingMessage()
                .uid(session.config.displayName())
                .content(content)
                .role(role)
                .build();
        } else {
            message = Message.newOutgoingMessage()
                .uid(findCurrentUserId())
                .content(content)
                .role(role)
                .build();
        }
        // The message is stored before sending, so it stays in the history even when the send
        // fails.
        messages.add(message);

        final String json = DataChannelParser.Messaging.toJson(message);
        // Empty JSON short-circuits, so nothing is sent. success is false in that case or when the
        // channel send returns false.
        final boolean success = !TextUtils.isEmpty(json) && DataChannelAction.MESSAGING.send(json);
        message.success(success);

        // The outgoing post uses this instance's rtcc and is skipped when it is null.
        if (rtcc != null) {
            rtcc.bus().post(message);
        }

        CaseReportComponentKt.getCaseReportComponent().getCaseReportRepository().onMessageSent(session, message);

        return message;
    }

    public List<Message> get() {
        // Returns a copy of the list, so callers can't add or remove history entries.
        return new ArrayList<>(messages);
    }

    public boolean isEmpty() {
        return messages.isEmpty();
    }

    @Nullable
    public static String findCurrentUserId() {
        // The id depends on the user type. Internal users and any other non-null type read "uid"
        // from their extras. External users give "_uid_suffix", for example uid "abc" with suffix
        // "x" gives "_abc_x". SixDigits users give "_pin_suffix". With no user the result is null.
        String uid = null;
        final User user = Rtcc.instance().user();

        if (user instanceof User.Internal) {
            uid = user.extras().getString("uid");
        } else if (user instanceof User.External) {
            User.External u = (User.External) user;
            uid = "_" + u.uid() + "_" + u.suffix();
        } else if (user instanceof User.SixDigits) {
            User.SixDigits u = (User.SixDigits) user;
            uid = "_" + u.pin() + "_" + u.suffix();
        } else if (user != null) {
            uid = user.extras().getString("uid");
        }

        return uid;
    }

    public void setPending(String pendingMessage) {
        // Only one draft is held, and each call replaces it.
        this.pendingMessage = pendingMessage;
    }

    @Nullable
    public String getPendingMessage() {
        return pendingMessage;
    }
}
