/*
 * Handles switch requests that arrive as JSON text, using one lazily made shared instance that
 * remembers the id of the last accepted request. accept answers only when the request's uid equals
 * the given uid: it saves the id and sends a SWITCH_ACCEPT message holding requestId. deny sends
 * SWITCH_DECLINE for any request that has an id and leaves the saved id as it is. isSameId checks
 * a cancel message against the saved id, so it can only be true after an accept and before clear.
 */
package com.lanmezo.capabilities;

import android.text.TextUtils;

import com.lanmezo.common.DataChannelAction;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchRequest {
    String requestId;

    private static SwitchRequest instance;

    public static SwitchRequest getInstance() {
        if(instance == null) {
            synchronized (SwitchRequest.class) {
                // Checking again under the lock keeps two threads that both saw null from each
                // making an instance.
                if(instance == null) {
                    instance = new SwitchRequest();
                }
            }
        }
        return instance;
    }


    public static String extractUid(String jsonRequest) {
        String uid = null;
        try {
            JSONObject request = new JSONObject(jsonRequest);
            // optString gives "" for a missing key, and bad JSON leaves null, so callers must
            // handle both values.
            uid = request.optString("uid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return uid;
    }

    public void accept(String uid, String jsonRequest) {
        String id = null;
        String requestUid = null;
        try {
            JSONObject request = new JSONObject(jsonRequest);
            id = request.optString("id");
            requestUid = request.optString("uid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A missing or empty uid never matches. Example: {"id":"r1","uid":"u7"} with uid "u7"
        // saves "r1" and sends {"requestId":"r1"}.
        if(!TextUtils.isEmpty(requestUid) && requestUid.equals(uid)) {
            try {
                requestId = id;
                JSONObject response = new JSONObject();
                response.put("requestId", id);
                DataChannelAction.SWITCH_ACCEPT.send(response.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void deny(String jsonRequest) {
        String id = null;
        try {
            JSONObject request = new JSONObject(jsonRequest);
            id = request.optString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // deny does not look at uid. A request with no id, or one that fails to parse, sends
        // nothing.
        if(!TextUtils.isEmpty(id)) {
            try {
                JSONObject response = new JSONObject();
                response.put("requestId", id);
                DataChannelAction.SWITCH_DECLINE.send(response.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isSameId(String jsonCancel) {
        String cancelId = null;
        try {
            JSONObject cancelRequest = new JSONObject(jsonCancel);
            cancelId = cancelRequest.optString("requestId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // After clear this is always false. If accept saved "" because the request had no id, a
        // cancel message with no requestId also gives "" and so matches.
        return requestId != null && requestId.equals(cancelId);
    }

    public void clear() {
        requestId = null;
    }
}
