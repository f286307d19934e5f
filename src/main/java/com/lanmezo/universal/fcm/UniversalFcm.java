/*
 * Handles incoming push data and keeps the push token. onMessageReceived splits messages two ways.
 * If a "feature" key is present, it builds and shows a local notification whose tap intent opens a
 * feature-specific activity. Otherwise, it posts the raw message and any payloads it recognizes on
 * the Rtcc event bus. The token is kept in a private SharedPreferences entry. Writing a different
 * value posts an FcmTokenUpdateEvent. onNewToken is the path the listener service uses to store
 * new tokens.
 */
package com.lanmezo.universal.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.lanmezo.pratik.extensions.PendingIntents;
import com.lanmezo.universal.R;
import com.lanmezo.universal.fcm.messages.AgentUnregistered;
import com.lanmezo.universal.fcm.messages.Code;
import com.lanmezo.universal.fcm.messages.GuestReady;
import com.lanmezo.universal.fcm.messages.Ping;
import com.lanmezo.universal.fcm.messages.Test;
import com.lanmezo.universal.internal.ui.UniversalNotificationChannel;
import com.lanmezo.universal.model.Moshi;
import com.lanmezo.universal.preferences.StringPreference;
import com.lanmezo.universal.util.Lazy;

import java.util.HashMap;
import java.util.Map;

import net.midanex.sdk.Rtcc;
import net.midanex.sdk.event.EventBus;
import net.midanex.sdk.util.OldLogger;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ComposeHelpers;

public class UniversalFcm {

    @NonNull
    private static final OldLogger logger = OldLogger.get("FCM");

    @NonNull
    private final Context context;

    public UniversalFcm(@NonNull final Context context) {
        this.context = context;
    }

    /**
     * Maps push data keys to the classes their JSON values are parsed into. Keys must match
     * exactly; entries whose key is absent from this map are skipped by onMessageReceived.
     */
    private final Lazy<Map<String, Class<?>>> LUT = new Lazy<Map<String, Class<?>>>() {
        @Override
        public Map<String, Class<?>> init() {
            final Map<String, Class<?>> lut = new HashMap<>();
            lut.put("ping", Ping.class);
            lut.put("test", Test.class);
            lut.put("guest-ready", GuestReady.class);
            lut.put("pincode-created", Code.Created.class);
            lut.put("pincode-resent", Code.Resent.class);
            lut.put("pincode-destroyed", Code.Destroyed.class);
            lut.put(AgentUnregistered.KEY, AgentUnregistered.class);
            return lut;
        }
    };

    /**
     * Token storage backed by the application context's "universal_fcm" preferences file under the
     * key "token".
     */
    @NonNull
    private final Lazy<StringPreference> token = new Lazy<StringPreference>() {

        private static final String SHARED_PREFERENCES_NAME = "universal_fcm";
        private static final String KEY_TOKEN = "token";

        @Override
        @NonNull
        public StringPreference init() {
            return new StringPreference(UniversalFcm.this.context
                    .getApplicationContext()
                    .getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE),
                    KEY_TOKEN) {
                @Override
                public void set(@Nullable final String value) {
                    // The previous value is read before writing so the change check compares old
                    // against new.
                    final String previous = get();
                    super.set(value);
                    // TextUtils.equals treats two nulls as equal. For example, setting "a" over
                    // "a" posts nothing, while null to "a" posts an event. The event is posted
                    // after super.set returns.
                    if (!TextUtils.equals(previous, value)) {
                        Rtcc.instance().bus().post(new FcmTokenUpdateEvent(value));
                    }
                }
            };
        }
    };

    /**
     * Reads the sender id from a string resource.
     */
    @Nullable
    public String senderId() {
        return context.getString(R.string.universal_feature_fcm_sender_id);
    }

    /**
     * Puts the extras JSON into the intent as a string under "data". The feature value picks the
     * target component and action. A feature matching none of the four branches leaves the intent
     * with no component and no action.
     */
    private void setupNotification(Context context, String title, String text, JSONObject extras, String feature ) {
        final String pNAME = context.getPackageName();
        final Intent notificationIntent = new Intent();
        notificationIntent.putExtra("data", extras.toString());
        if(feature.equals("upload_file")){
            // The class name is the app's own package plus a suffix. For example, package "p.q"
            // gives "p.q.offline.OfflineMediaActivity".
            notificationIntent.setComponent(new ComponentName(pNAME, ComposeHelpers.concatStrings(pNAME, ".offline.OfflineMediaActivity")));
            notificationIntent.setAction(context.getString(R.string.universal_feature_offline));
        }else if(feature.equals("smart_ocr")){
            notificationIntent.setComponent(new ComponentName(pNAME, ComposeHelpers.concatStrings(pNAME, ".OCR.liveOCR.PickModelActivity")));
            notificationIntent.setAction(context.getString(R.string.universal_feature_ocr));
        }else if(feature.equals("ar_overlay")){
            // This branch targets a fixed package instead of the running app's package.
            notificationIntent.setComponent(new ComponentName("com.lanmezo.agent", "com.lanmezo.features.agent.arflow.liveQR.PickARModelActivity"));
            notificationIntent.setAction(context.getString(R.string.universal_feature_ar));
        }else if(feature.equals("video_session")){
            notificationIntent.setComponent(new ComponentName(pNAME, ComposeHelpers.concatStrings(pNAME, ".StartActivity")));
            notificationIntent.setAction(context.getString(R.string.universal_feature_start));
        }

        // FLAG_ONE_SHOT lets the PendingIntent fire once. FLAG_UPDATE_CURRENT replaces the extras
        // of an existing matching PendingIntent. Intent matching ignores extras, and the request
        // code is always 0, so a later notification for the same feature overwrites the earlier
        // "data".
        int flags = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT;

        PendingIntent contentIntent = PendingIntents.getCompatPendingIntentActivity(context, 0, notificationIntent, flags);

        final UniversalNotificationChannel universalNotificationChannel =
                UniversalNotificationChannel.DEFAULT_HIGH;

        // The channel is created before the builder references its id.
        universalNotificationChannel.create(context);

        // Priority -1 is NotificationCompat.PRIORITY_LOW. Auto-cancel removes the notification
        // when it is tapped.
        final Notification notification = new NotificationCompat.Builder(context, universalNotificationChannel.id(context))
                .setPriority(-1)
                .setCategory(Notification.CATEGORY_MESSAGE)
                .setSmallIcon(R.drawable.universal_ic_send_24dp)
                .setContentTitle(title)
                .setAutoCancel(true)
                .setContentText(text)
                .setOngoing(false)
                .setOnlyAlertOnce(true)
                .setContentIntent(contentIntent)
                .build();
        fireNotification(context,notification);
    }

    private void fireNotification(Context context, Notification notification){
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService can return null; in that case the notification is dropped silently.
        if (manager == null) return;
        // Every notification uses the same fixed id, so each new one replaces the one currently
        // shown.
        manager.notify(UniversalNotificationChannel.DEFAULT_HIGH.id(), notification);
    }

    /**
     * Returns the stored token, which is null until one has been saved.
     */
    @Nullable
    public String token() {
        return token.get().get();
    }

    public void onMessageReceived(@NonNull final RemoteMessage message) {
        logger.i("onMessageReceived(%s) @ %d", message, message.getSentTime());
        JSONObject data = new JSONObject();
        String feature="";
        boolean hasFeature = false;
        // The first pass only detects the "feature" key. Map keys are unique, so at most one value
        // is taken.
        for(Map.Entry<String, String> entry : message.getData().entrySet()) {
            if (entry.getKey().toString().equals("feature")) {
                feature = entry.getValue().toString();
                hasFeature = true;
            }
        }
        if (hasFeature) {
            String text = "";
            String title = "";
            // "text" and "title" go to the notification, and every other key, including "feature"
            // itself, is copied into the JSON extras. For example, {feature: smart_ocr, title: T,
            // text: X, id: 5} gives title T, text X and data {"feature":"smart_ocr","id":"5"}. A
            // missing title or text stays "".
            for(Map.Entry<String, String> entry : message.getData().entrySet()){
                String value = entry.getValue();
                String key = entry.getKey();
                if(key.equals("text")){
                    text = value;
                }else if(key.equals("title")){
                    title = value;
                }else{

                    try{
                        data.put(key,value);
                    }catch(JSONException e){
                        e.printStackTrace();
                    }
                }
            }
            setupNotification(context,title,text, data, feature);
        }else {
            final EventBus bus = Rtcc.instance().bus();
            // The raw RemoteMessage is posted before any parsed payload, so subscribers to
            // RemoteMessage see it first.
            bus.post(message);

            for (Map.Entry<String, String> entry : message.getData().entrySet()) {
                logger.d("[%s] -> %s", entry.getKey(), entry.getValue());
                final Class<?> type = LUT.get().get(entry.getKey());
                if (type == null) continue;
                try {
                    // The value is parsed as JSON into the class mapped to its key. A null result
                    // is not posted, and a parse error is logged without stopping the other
                    // entries.
                    final Object payload = Moshi.adapter(type).fromJson(entry.getValue());
                    if (payload != null) {
                        bus.post(payload);
                    }
                } catch (Exception e) {
                    logger.e(e);
                }
            }
        }
    }

    public void onNewToken(final String newToken) {
        // The old token is read before the new one is stored. This lets the log tell an empty or
        // null previous token ("fetched") from a replaced one ("refreshed").
        final String oldToken = token();
        final String state = TextUtils.isEmpty(oldToken) ? "fetched" : "refreshed";
        logger.d("Token has been automatically %s:\n[%s] -> [%s]", state, oldToken, newToken);
        // Setting through the preference posts FcmTokenUpdateEvent only when the new token differs
        // from the old one.
        token.get().set(newToken);
    }
}
