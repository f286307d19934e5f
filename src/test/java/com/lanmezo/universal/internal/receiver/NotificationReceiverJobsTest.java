/*
 * Posts the guest-ready notification and fires its second action's pending intent. The main looper
 * is then run so the receiver handles the broadcast. The test checks that ConnectionStep records a
 * decline and that the notification is gone from the notification manager.
 */
package com.lanmezo.universal.internal.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.lanmezo.allianzconnx.Host;
import com.lanmezo.universal.fcm.messages.GuestReady;
import com.lanmezo.universal.internal.ui.UniversalNotification;
import com.lanmezo.universal.scenario.steps.ConnectionStep;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The guest-ready notification's actions reach the SDK through the receiver. */
@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverJobsTest {

    @Test
    public void denyActionDeclinesAndClearsTheNotification() throws Exception {
        Host.start();
        Application app = RuntimeEnvironment.getApplication();
        UniversalNotification.GUEST_READY.show(app, new GuestReady());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) takes the first posted notification, which is the guest-ready one just shown.
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(2, shown.actions.length);
        // The deny action is the second of the two actions; the first is not exercised here.
        shown.actions[1].actionIntent.send();
        // The broadcast is delivered on the main looper, so the assertions only hold after it is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ConnectionStep.declined);
        assertFalse(shadowOf(nm).getAllNotifications().contains(shown));
    }
}
