/*
 * Drives the decline path of a guest-ready push. It registers a host agent and creates a URL code
 * with PushJobsTest's helpers, then delivers a guest-ready push for that code straight to
 * FcmListenerService. It then finds the resulting two-action notification and fires its second
 * action. Finally it checks three things: the guest peer got the out-of-band decline text, the
 * scenario is gone with RTCC idle, and the two-action notification has been removed.
 */
package com.lanmezo.universal.fcm;

import static com.lanmezo.universal.internal.ui.GuestCall.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.lanmezo.allianzconnx.Host;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.agent.Code;

import net.midanex.sdk.Rtcc;
import net.midanex.sdk.stub.RtccPeer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The host declines a guest-ready push; the host scenario tells the guest and stops. */
@RunWith(RobolectricTestRunner.class)
public class GuestReadyDeclineJobsTest {

    @Test
    public void declineSendsM2mDeclineToTheGuestAndStops() throws Exception {
        Host.start();
        ShadowLog.stream = System.out;
        Application app = (Application) Universal.context();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS);
        PushJobsTest.register("host-decline@example.org");
        Code code = PushJobsTest.createUrlCode();
        // An unsigned token whose payload has uid host-gr and an expiry one hour ahead, that is,
        // the current epoch seconds plus 3600.
        String jwt = b64("{\"alg\":\"none\"}") + "." + b64("{\"uid\":\"host-gr\",\"exp\":" + (System.currentTimeMillis() / 1000 + 3600) + "}") + ".unsigned";
        Bundle b = new Bundle();
        b.putString("from", "000000000000");
        // The pincode, usecase and case report id are taken from the created code so the push
        // matches it. PushJobsTest shows that a push with another pincode is ignored.
        b.putString("guest-ready", "{\"pincode\":\"" + code.value() + "\",\"usecase\":" + code.usecaseId()
                + ",\"guest-uid\":\"guest-d\",\"rtcc-token\":\"0a1b2c3d\",\"case-report-id\":\"" + code.caseReportId()
                + "\",\"rtcc-jwtauth\":\"" + jwt + "\"}");
        Robolectric.buildService(FcmListenerService.class).create().get().onMessageReceived(new RemoteMessage(b));
        shadowOf(Looper.getMainLooper()).idle();
        // The guest-ready notification is found as the one with exactly two actions. get() fails
        // the test if no such notification was posted.
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().stream()
                .filter(x -> x.actions != null && x.actions.length == 2).findFirst().get();

        // Index 1 is the action the assertions below treat as the decline.
        n.actions[1].actionIntent.send();
        RtccPeer guest = RtccPeer.get("guest-d");
        // guest-d is the guest-uid in the push, so the decline must reach that peer.
        waitFor(() -> guest.outOfBand.stream().anyMatch(m -> m.text().equals("@M2M_DECLINE@")));
        waitFor(() -> Universal.scenario().get() == null && Rtcc.instance().status() == Rtcc.Status.IDLE);
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().stream()
                .filter(x -> x.actions != null && x.actions.length == 2).count());
    }

    private static String b64(String s) {
        // URL-safe Base64 without padding, applied to each of the token's first two parts.
        return java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(s.getBytes());
    }
}
