/*
 * Describes a request on a meeting point, classified by a Type (accept, deny, cancel, join or
 * invite) and optionally carrying a uid and a display name. The two constructors differ only in
 * whether those two strings are supplied.
 */
package net.midanex.sdk.event.meetingpoint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.midanex.sdk.MeetingPoint;

public final class RequestEvent extends MeetingPointEvent {
    @Nullable
    private final String displayName;
    @NonNull
    private final Type type;
    @Nullable
    private final String uid;

    /**
     * Short form: uid and displayName are set to null, and toString then prints them as uid='null'
     * and displayName='null'.
     */
    public RequestEvent(@NonNull MeetingPoint meetingPoint, @NonNull Type type) {
        super(meetingPoint);
        this.type = type;
        uid = null;
        displayName = null;
    }

    @Override
    public String toString() {
        return "RequestEvent{" +
                "id='" + meetingPoint().id() + '\'' +
                ", type=" + type +
                ", uid='" + uid + '\'' +
                ", displayName='" + displayName + '\'' +
                '}';
    }

    /**
     * Full form: either string may be null and is stored as given; only type is marked non-null,
     * and the constructor does not check it.
     */
    public RequestEvent(@NonNull MeetingPoint meetingPoint, @NonNull Type type, @Nullable String uid, @Nullable String displayName) {
        super(meetingPoint);
        this.type = type;
        this.uid = uid;
        this.displayName = displayName;
    }

    @Nullable
    public String displayName() {
        return displayName;
    }

    @NonNull
    public Type type() {
        return type;
    }

    @Nullable
    public String uid() {
        return uid;
    }

    public enum Type {
        ACCEPT, DENY, CANCEL, JOIN, INVITE
    }
}
