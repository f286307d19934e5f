/*
 * Moshi model of a conference invitation reply holding conferences, members and the invitation
 * record. The invitation's conference id selects the matching conference. That conference's host
 * id then selects the member whose login uid() returns. caseReportId, mpi and isExpired all read
 * from the selected conference.
 */
package com.lanmezo.universal.guest;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.squareup.moshi.Json;

public class Invitation {

    public static class Data {
        @Json(name = "id") int id;
        @Json(name = "conference") int conferenceId;
        @Json(name = "suffix") String suffix;

        private Data() {}
    }

    public static class Member {
        @Json(name = "id") int id;
        @Json(name = "login") String login;

        private Member() {}
    }

    public static class Conference {
        @Json(name = "id") int id;
        @Json(name = "host") int hostId;
        @Json(name = "expired") String expired;
        @Json(name = "case_id") String caseReportId;
        @Json(name = "mpi") String mpi;
    }

    @Json(name = "conferences") private Conference[] conferences;
    @Json(name = "members") private Member[] members;
    @Json(name = "conferenceInvitation") private Data data;

    /**
     * Counts as expired when no conference matches or when its expired field is non-empty; an
     * expired value of null gives false.
     */
    public boolean isExpired() {
        Conference conference = conference();
        return conference == null || !TextUtils.isEmpty(conference.expired);
    }

    @Nullable
    public String caseReportId() {
        Conference conference = conference();
        if(conference == null) return null;
        return conference.caseReportId;
    }

    @Nullable
    public String suffix() {
        // Reads the invitation record directly, so data must be present.
        return data.suffix;
    }

    @Nullable
    public String mpi() {
        Conference conference = conference();
        return conference != null ? conference.mpi : null;
    }

    @Nullable
    public String uid() {
        Conference conference = conference();
        if(conference == null) return null;
        int hostId = conference.hostId;
        // members must be non-null here; null is returned when no member's id equals the host id.
        for(Member member: members) {
            if(member.id == hostId) return member.login;
        }
        return null;
    }

    @Nullable
    public Conference conference() {
        // data is read before the empty check, so it must be present even when conferences is
        // empty.
        int conferenceId = data.conferenceId;
        if(conferences == null || conferences.length == 0) return null;
        for(Conference conference: conferences) {
            if(conference.id == conferenceId) return conference;
        }
        return null;
    }

}
