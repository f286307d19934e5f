/*
 * Push payload announcing a ready guest, read from JSON by Moshi and also passed between Android
 * components as a Parcelable. Two correspondsTo overloads match it by pincode and usecase, either
 * against an agent Code or against another GuestReady. The Parcel constructor and writeToParcel
 * must handle the fields in the same order.
 */
package com.lanmezo.universal.fcm.messages;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.squareup.moshi.Json;

public class GuestReady implements Parcelable {

    public static final String KEY = "guest-ready";

    @Json(name = "pincode")
    private String pincode;
    @Json(name = "usecase")
    private int usecaseId;

    @Json(name = "guest-uid")
    private String guestUid;

    @Json(name = "rtcc-token")
    private String rtccToken;

    @Json(name = "case-report-id")
    private String caseReportId;

    @Json(name = "rtcc-jwtauth")
    private String rtccJwtAuth;

    public GuestReady() {}

    /**
     * Compares the int usecase, written as a decimal string, with code.usecaseId(), so usecaseId
     * 12 matches "12". pincode must be non-null because equals is called on it.
     */
    public boolean correspondsTo(@Nullable com.lanmezo.universal.agent.Code code) {
        if(code == null) return false;

        return this.pincode.equals(code.value())
                && String.valueOf(this.usecaseId).equals(code.usecaseId());
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: pincode, usecase, guest
     * uid, token, case report id, JWT. Reordering only one side shifts every later field.
     */
    public GuestReady(Parcel in) {
        pincode = in.readString();
        usecaseId = in.readInt();
        guestUid = in.readString();
        rtccToken = in.readString();
        caseReportId = in.readString();
        rtccJwtAuth = in.readString();
    }

    /**
     * A match needs only the same pincode and usecase; the guest uid, tokens and case report id
     * are ignored.
     */
    public boolean correspondsTo(@Nullable GuestReady guestReady) {
        if(guestReady == null) return false;

        return this.pincode.equals(guestReady.pincode) && this.usecaseId == guestReady.usecaseId;
    }

    public String caseReportId() {
        return caseReportId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pincode);
        dest.writeInt(usecaseId);
        dest.writeString(guestUid);
        dest.writeString(rtccToken);
        dest.writeString(caseReportId);
        dest.writeString(rtccJwtAuth);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is the static field Android looks up to rebuild instances from a Parcel.
     */
    public static final Creator<GuestReady> CREATOR = new Creator<GuestReady>() {
        @Override
        public GuestReady createFromParcel(Parcel in) {
            return new GuestReady(in);
        }

        @Override
        public GuestReady[] newArray(int size) {
            return new GuestReady[size];
        }
    };

    public String getRtccJwtAuth() {
        return rtccJwtAuth;
    }

    public String guestUid() {
        return guestUid;
    }

    public String pincode() {
        return pincode;
    }

    public String rtccToken() {
        return rtccToken;
    }

    public int usecaseId() {
        return usecaseId;
    }
}
