/*
 * Drives a guest call from its loading screen to its end and checks the foreground notification of
 * the scenario's service at each stage. Each assertion reads the last foreground notification
 * Robolectric recorded for the service, so it sees only the newest one posted. The hang-up is done
 * by feeding the notification action's own intent back into the service.
 */
package com.lanmezo.universal.scenario;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;

import com.lanmezo.universal.Universal;
import com.lanmezo.universal.internal.ui.GuestCall;

import net.midanex.sdk.Call;
import net.midanex.sdk.Rtcc;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** ScenarioService's foreground notification while connecting and in call. */
@RunWith(RobolectricTestRunner.class)
public class ScenarioNotificationJobsTest {

    @After
    public void tearDown() {
        // Ends any guest call still running, so the next test starts without one.
        GuestCall.end();
    }

    private static String title(Notification n) {
        // Joins the notification's title extra and its first action's label with " / ", giving
        // strings such as "Connecting… / Abort"; it fails if the notification carries no action.
        return n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + n.actions[0].title;
    }

    @Test
    public void notificationShowsConnectingThenTheCallAndItsHangUpEndsIt() throws Exception {
        ShadowLog.stream = System.out;
        GuestCall guestCall = new GuestCall();
        Activity loading = GuestCall.openLoadingScreen(guestCall.link).get();
        Scenario scenario = Universal.scenario().get();
        ScenarioService service = scenario.service;
        assertEquals("Connecting… / Abort", title(shadowOf(service).getLastForegroundNotification()));

        GuestCall.click(loading, "Accept");
        // The call status and the notification text are polled together, so the test goes on only
        // once both the active call and the updated notification are seen.
        GuestCall.waitFor(() -> Rtcc.instance().call().get() != null && Rtcc.instance().call().get().status() == Call.Status.ACTIVE
                && "Call in progress / Hang up".equals(title(shadowOf(service).getLastForegroundNotification())));
        Call call = Rtcc.instance().call().get();

        // The user taps the notification's hang-up action: the system delivers its intent to the service.
        Notification n = shadowOf(service).getLastForegroundNotification();
        // Robolectric keeps the Intent wrapped by the action's PendingIntent, and that Intent is
        // handed to onStartCommand directly instead of going through the system.
        service.onStartCommand(shadowOf(n.actions[0].actionIntent).getSavedIntent(), 0, 1);
        GuestCall.waitFor(() -> scenario.status() == Scenario.Status.ENDED);
        // The call captured before the hang-up must itself end, not only the scenario.
        assertEquals(Call.Status.ENDED, call.status());
    }
}
