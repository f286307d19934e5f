/*
 * Models a proposition parsed from JSON with Moshi field names and passed between Android
 * components as a Parcelable, along with its KeyValuePair entries and State. fromJson parses the
 * content and attaches the use case's proposition template, which the JSON does not carry.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order, and
 * KeyValuePair follows the same rule for its two strings.
 */
package com.lanmezo.universal.internal.proposition;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.lanmezo.session.Reference;
import com.lanmezo.universal.agent.Usecase;
import com.lanmezo.universal.model.Moshi;
import com.squareup.moshi.Json;

@SuppressWarnings("unused")
@Keep
public class Proposition implements Parcelable {

    @Keep
    public static class KeyValuePair implements Parcelable {

        @Json(name = "name")
        String key;

        @Json(name = "value")
        String value;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(key);
            dest.writeString(value);
        }

        public static final Creator<KeyValuePair> CREATOR = new Creator<KeyValuePair>() {
            @Override
            public KeyValuePair createFromParcel(Parcel in) {
                return new KeyValuePair(in);
            }

            @Override
            public KeyValuePair[] newArray(int size) {
                return new KeyValuePair[size];
            }
        };

        /**
         * Reads key, then value, the same order writeToParcel writes them; changing only one side
         * would swap the two strings.
         */
        public KeyValuePair(Parcel in) {
            key = in.readString();
            value = in.readString();
        }

        public KeyValuePair() {
        }
    }

    /**
     * The lower-case JSON names map to these constants. writeToParcel stores the ordinal, so
     * reordering the constants changes what an already written parcel decodes to.
     */
    public enum State {
        @Json(name = "created") CREATED,
        @Json(name = "accepted") ACCEPTED,
        @Json(name = "canceled") CANCELED,
        @Json(name = "deleted") DELETED;
    }

    @Json(name = "id")
    String id;

    @Json(name = "usecase_proposition")
    int parentId;

    @Json(name = "guest_uid")
    String guestUid;

    @Json(name = "regular_fields")
    KeyValuePair[] fields;

    @Json(name = "extra_fields")
    KeyValuePair[] extras;

    @Json(name = "state")
    State state;

    transient boolean isAccepted;

    transient boolean isDenied;

    /**
     * Set only by fromJson from the use case, never from the JSON content, and not written by
     * writeToParcel.
     */
    transient Reference.UseCase.PropositionTemplate template;

    @Nullable
    public static Proposition fromJson(String content, Usecase usecase) {
        if (usecase == null) {
            return null;
        }
        final Reference.UseCase.PropositionTemplate propositionTemplate = usecase.propositionTemplate;
        if (propositionTemplate == null) {
            return null;
        }
        final Proposition proposition = Moshi.fromJson(Proposition.class, content);
        if (proposition != null) {
            proposition.template = propositionTemplate;
        }
        return proposition;
    }

    public Proposition() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(parentId);
        dest.writeString(guestUid);
        dest.writeTypedArray(fields, flags);
        dest.writeTypedArray(extras, flags);

        // Ordinals start at 0, so -1 marks a missing state. For example, ACCEPTED is written as 1
        // and null as -1.
        if (state == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(state.ordinal());
        }
    }

    public static final Creator<Proposition> CREATOR = new Creator<Proposition>() {
        @Override
        public Proposition createFromParcel(Parcel in) {
            return new Proposition(in);
        }

        @Override
        public Proposition[] newArray(int size) {
            return new Proposition[size];
        }
    };

    public Proposition(Parcel in) {
        id = in.readString();
        parentId = in.readInt();
        guestUid = in.readString();
        fields = in.createTypedArray(KeyValuePair.CREATOR);
        extras = in.createTypedArray(KeyValuePair.CREATOR);

        int stateId = in.readInt();
        // Undoes the -1 marker. Any other value indexes State.values(), so 1 gives ACCEPTED.
        if (stateId == -1) {
            state = null;
        } else {
            state = State.values()[stateId];
        }
    }

    public String id() {
        return id;
    }

    /**
     * Compares by identity, which is exact for enum constants. is(null) is true when no state was
     * parsed.
     */
    public boolean is(State state) {
        return this.state == state;
    }
}
