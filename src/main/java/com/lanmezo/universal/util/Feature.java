/*
 * Feature flags, each backed by a boolean resource and a string id used in messages. isEnabled
 * reads the resource on every call, so results follow the resources of the Context that is passed
 * in. ensureCompatibility checks combinations of flags. Agent without FCM only logs a warning.
 * Agent notifications without agent, or FCM with an empty sender id string, throw
 * RuntimeException.
 */
package com.lanmezo.universal.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.BoolRes;
import androidx.annotation.NonNull;

import com.lanmezo.universal.R;
import com.lanmezo.universal.Universal;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public enum Feature {
    DEEPLINK(R.bool.universal_feature_deeplink, "universal_feature_deeplink"),
    DEEPLINK_SCHEME(R.bool.universal_feature_deeplink_scheme, "universal_feature_deeplink_scheme"),
    DEEPLINK_URI(R.bool.universal_feature_deeplink_uri, "universal_feature_deeplink_uri"),
    LOADING_ACTIVITY(R.bool.universal_feature_loading_activity, "universal_feature_loading_activity"),
    AGENT(R.bool.universal_feature_agent, "universal_feature_agent"),
    AGENT_NOTIFICATIONS(R.bool.universal_feature_agent_notifications, "universal_feature_agent_notifications"),
    FCM(R.bool.universal_feature_fcm, "universal_feature_fcm"),
    MEDIA_EXPORT(R.bool.universal_feature_media_export, "universal_feature_media_export"),
    CALL_OVERLAY(R.bool.universal_feature_call_overlay, "universal_feature_call_overlay");

    public static void ensureCompatibility(@NonNull Context context) {
        getRequestedPermissions(context);

        final boolean fcm = FCM.isEnabled(context);
        final boolean agent = AGENT.isEnabled(context);
        final boolean agentNotifications = AGENT_NOTIFICATIONS.isEnabled(context);

        if (agent && !fcm) {
            Universal.logger().w(AGENT.message(context) + " BUT " + FCM.message(context));
        }

        if (!agent && agentNotifications) {
            throw new RuntimeException(AGENT.message(context) + " BUT " + AGENT_NOTIFICATIONS.message(context));
        }

        // TextUtils.isEmpty treats both null and "" as empty, so either value fails this check
        // while FCM is on.
        if(fcm && TextUtils.isEmpty(context.getString(R.string.universal_feature_fcm_sender_id))) {
            throw new RuntimeException(FCM.message(context) + " BUT universal_feature_fcm_sender_id and gcm_defaultSenderId are empty.\nDid you applied the google services plugin?");
        }
    }

    @NonNull
    private static Set<String> getRequestedPermissions(@NonNull Context context) {
        try {
            final String[] permissions = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).
                    requestedPermissions;

            if (permissions != null) {
                Set<String> result = new HashSet<>(permissions.length);
                Collections.addAll(result, permissions);
                return result;
            }
        } catch (PackageManager.NameNotFoundException notFound) {
        }

        return Collections.emptySet();
    }

    /**
     * Thrown by require; feature() reports which flag was disabled.
     */
    public static class MissingFeatureFlagException extends RuntimeException {
        @NonNull
        private final Feature feature;

        public MissingFeatureFlagException(@NonNull Feature feature, @NonNull Context context) {
            super(feature.message(context));
            this.feature = feature;
        }

        @NonNull
        public Feature feature() {
            return feature;
        }
    }

    @BoolRes
    private final int resId;

    private final String id;

    Feature(@BoolRes int resId, String id) {
        this.resId = resId;
        this.id = id;
    }

    public String id() {
        return id;
    }

    public String message(@NonNull Context context) {
        // Produces text such as "Feature [universal_feature_fcm] is disabled"; it reads the flag
        // again, so the text matches the current resource value.
        return String.format("Feature [%s] is %s", id, isEnabled(context) ? "enabled" : "disabled");
    }

    public void require(@NonNull Context context) {
        if(!isEnabled(context)) {
            throw new MissingFeatureFlagException(this, context);
        }
    }

    public boolean isEnabled(@NonNull Context context) {
        return context.getResources().getBoolean(resId);
    }
}
