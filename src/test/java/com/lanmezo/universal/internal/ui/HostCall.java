/*
 * Drives the app into a call an agent has accepted. The constructor registers the login, makes a
 * code, delivers a guest-ready push built from that code straight to the messaging service and
 * fires the posted notification's accept action. All of this runs in the constructor, so
 * startCall, called afterwards, only opens the resulting call screen.
 */
package com.lanmezo.universal.internal.ui;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;
import com.google.firebase.messaging.RemoteMessage;
import com.lanmezo.allianzconnx.Host;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.agent.Code;
import com.lanmezo.universal.fcm.FcmListenerService;
import com.lanmezo.universal.fcm.PushJobsTest;
import net.midanex.sdk.stub.RtccPeer;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import java.util.Base64;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test input for the host side of a call: a registered agent makes a pincode, the platform pushes guest-ready for it,
 * and the agent accepts from the notification; the scenario then calls the guest, a simulated remote user.
 */
public final class HostCall {

    public final RtccPeer guest;

    public HostCall(String login) throws Exception {
        Host.start();
        Application app = (Application) Universal.context();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.POST_NOTIFICATIONS);
        PushJobsTest.register(login);
        Code code = PushJobsTest.createUrlCode();
        // The peer is looked up by the pincode, and its uid is written into the push, so the push
        // names this peer as the guest.
        guest = RtccPeer.get("guest-" + code.value());
        // An unsigned token: a base64url header and payload joined by dots, with uid set to the
        // login and exp one hour ahead in seconds, e.g. at 1,700,000,000 s it is 1,700,003,600.
        String jwt = b64("{\"alg\":\"none\"}") + "." + b64("{\"uid\":\"" + login + "\",\"exp\":" + (System.currentTimeMillis() / 1000 + 3600) + "}") + ".unsigned";
        Bundle push = new Bundle();
        push.putString("from", "000000000000");
        push.putString("guest-ready", "{\"pincode\":\"" + code.value() + "\",\"usecase\":" + code.usecaseId() + ",\"guest-uid\":\"" + guest.uid
                + "\",\"rtcc-token\":\"0a1b2c3d\",\"case-report-id\":\"" + code.caseReportId() + "\",\"rtcc-jwtauth\":\"" + jwt + "\"}");
        // Calls onMessageReceived directly on a service Robolectric created, so no real push
        // delivery is involved.
        Robolectric.buildService(FcmListenerService.class).create().get().onMessageReceived(new RemoteMessage(push));
        // Runs the main looper's queued work so the notification is posted before the scan below.
        ShadowLooper.idleMainLooper();
        // Only notifications with exactly two actions are acted on; if none is found, nothing is
        // accepted and the constructor still returns.
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            if (n.actions != null && n.actions.length == 2) n.actions[0].actionIntent.send(); // accept
        }
        ShadowLooper.idleMainLooper();
    }

    /** Returns the call screen the scenario opened once the guest answered. */
    public ActivityController<CallActivity> startCall() {
        return GuestCall.open(GuestCall.next(CallActivity.class.getSimpleName()));
    }

    /**
     * Encodes with the URL-safe alphabet and no '=' padding.
     */
    private static String b64(String s) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(s.getBytes());
    }
}
