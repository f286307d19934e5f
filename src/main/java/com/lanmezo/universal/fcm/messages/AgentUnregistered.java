/*
 * Moshi-mapped push payload carrying an authorization token; relatesTo returns true only when the
 * token is non-null and equals the given agent's token, and false for a null agent.
 */
package com.lanmezo.universal.fcm.messages;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.lanmezo.universal.agent.Agent;
import com.squareup.moshi.Json;

public class AgentUnregistered {

    public static final String KEY = "agent-unregistered";

    @Json(name = "authorization-token")
    private String token;

    public boolean relatesTo(@Nullable Agent agent) {
        if (agent == null) return false;
        return token != null && TextUtils.equals(token, agent.token());
    }

    public String token() {
        return token;
    }
}
