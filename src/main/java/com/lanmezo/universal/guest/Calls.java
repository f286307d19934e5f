/*
 * JSON:API resource of type calls. ready() builds it from a session's pincode and suffix with
 * state connected, for posting to the calls endpoint. The reply's next-action attribute tells the
 * caller whether to wait or call.
 */
package com.lanmezo.universal.guest;

import androidx.annotation.NonNull;

import com.lanmezo.universal.model.Session;
import com.squareup.moshi.Json;

@SuppressWarnings("unused")
public class Calls {

    @Json(name = "attributes") final
    Attributes attributes;

    @Json(name = "id")
    String id;
    @Json(name = "type") final
    String type = "calls";

    private Calls(Attributes attributes) {
        this.attributes = attributes;
    }

    /**
     * Reads the pin and suffix from session.config; uid and nextAction stay null in the outgoing
     * resource.
     */
    public static Calls ready(@NonNull Session session) {
        Attributes attributes = new Attributes();
        attributes.state = State.CONNECTED;
        attributes.pincode = session.config.pin();
        attributes.suffix = session.config.suffix();
        return new Calls(attributes);
    }

    public enum Action {
        @Json(name = "wait") WAIT,
        @Json(name = "call") CALL,
    }

    public enum State {
        @Json(name = "connected") CONNECTED,
    }

    public static class Attributes {
        @Json(name = "state") State state;
        @Json(name = "pincode") String pincode;
        @Json(name = "suffix") String suffix;
        @Json(name = "uid") String uid;
        @Json(name = "next-action") Action nextAction;

    }

    /**
     * Null when the response omitted next-action.
     */
    public Action nextAction() {
        return attributes.nextAction;
    }
}
