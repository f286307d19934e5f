/*
 * Moshi request and response bodies for the agent request endpoints: Request creates an attendee
 * request, Cancel withdraws one by id, and Result carries the server's reply. Each body nests its
 * fields under an agent_request object. Request and Cancel preset their status strings. Result
 * accessors return null or 0 when the reply has no agent_request.
 */
package com.lanmezo.universal.guest;

import android.content.Context;

import androidx.annotation.Nullable;

import com.squareup.moshi.Json;

final public class AgentHttpAcd {

    static public class Request {
        @Json(name = "agent_request")
        Data data;

        /**
         * Fields with initializers are always sent as those fixed values; the constructor fills in
         * the rest.
         */
        static public class Data {
            @Json(name = "status") String status = "attendee_request";
            @Json(name = "clientMode") String clientMode = "mobileApp";
            @Json(name = "os") String os = "android";
            @Json(name = "device") String device;
            @Json(name = "partner") String partner;
            @Json(name = "uid") String uid;
            @Json(name = "usecase") int usecaseId;
            @Json(name = "product") int productId;
            @Json(name = "reference") String reference;
            @Json(name = "case") String caseId;

            public Data(Context context, String partner, String uid, int usecaseId, int productId, String reference, String caseId) {
                this.partner = partner;
                this.uid = uid;
                this.usecaseId = usecaseId;
                this.productId = productId;
                this.reference = reference;
                this.caseId = caseId;
                // A smallest screen width of at least 600 dp counts as a tablet, so 720 gives
                // "tablet" and 360 gives "mobile". This needs a Context that has resources.
                final boolean isTablet = context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
                this.device = isTablet ? "tablet" : "mobile";
            }
        }

        public Request(Context context, String partner, String uid, int usecaseId, int productId, String reference, String caseId) {
            this.data = new Data(context, partner, uid, usecaseId, productId, reference, caseId);
        }
    }

    static public class Cancel {

        @Json(name = "agent_request") private final
        Data data;

        static public class Data {
            @Json(name = "id") String id;
            /**
             * The status is fixed to the cancel value; only the id varies between Cancel bodies.
             */
            @Json(name = "status") String status = "attendee_cancel";

            public Data(String id) {
                this.id = id;
            }
        }

        public Cancel(String id) {
            this.data = new Data(id);
        }
    }

    static public class Result {

        @Json(name = "agent_request")
        AgentHttpAcd.Result.Data data;

        public static class Data {
            @Json(name = "id") public String id;
            @Json(name = "waiting_time") public int estimatedTime;
            @Json(name = "status") public String status;

            @Json(name = "partner") public String partner;
            @Json(name = "uid") String uid;
            @Json(name = "product") int productId;
            @Json(name = "reference") String reference;
            @Json(name = "case") String caseId;
        }

        /**
         * Returns null when the body lacked agent_request. In that case id() also returns null and
         * estimatedTime() returns 0, so a 0 wait cannot be told apart from a missing one.
         */
        @Nullable
        public String status() {
            return data != null ? data.status : null;
        }

        public String id() {
            return data != null ? data.id : null;
        }

        public int estimatedTime() {
            return data != null ? data.estimatedTime : 0;
        }

        public Data data() {
            return data;
        }
    }

}
