/*
 * Runs the call screen through the background twice. With overlay drawing refused, stopping shows
 * no bubble and posts a notification whose content intent opens the overlay permission settings.
 * With it allowed, the screen is restarted and stopped again, and the bubble's view is found among
 * the window manager's views. Clicking its full-screen control starts CallActivity.
 */
package com.lanmezo.universal.internal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import com.lanmezo.universal.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The call screen leaving the foreground during the call leaves a floating bubble; its tap reopens the call. */
@RunWith(RobolectricTestRunner.class)
public class CallOverlayJobsTest extends InCallBase {

    @Test
    public void bubbleNeedsTheOverlayPermissionThenReopensTheCall() {
        // Without the permission: a notification leads to the overlay settings.
        ShadowSettings.setCanDrawOverlays(false);
        // Pausing and stopping sends the screen to the background; that is the moment the bubble
        // or the notification is expected.
        controller.pause().stop();
        assertFalse(CallOverlay.isShown());
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The match is by the content intent's action, so the notification's position in the list
        // doesn't matter.
        Notification asked = shadowOf(nm).getAllNotifications().stream().filter(n -> n.contentIntent != null
                && Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(shadowOf(n.contentIntent).getSavedIntent().getAction())).findFirst().get();
        assertEquals(activity.getString(R.string.universal_notification_overlay_permission_title), asked.extras.getString(Notification.EXTRA_TITLE));

        // Granted: the bubble is shown over other apps and its tap opens the call screen again.
        ShadowSettings.setCanDrawOverlays(true);
        // The screen must be restarted and resumed before it can be paused and stopped a second
        // time.
        controller.restart().resume().pause().stop();
        GuestCall.waitFor(CallOverlay::isShown);
        View fullscreen = null;
        // The bubble lives in the application's window manager rather than the activity's window,
        // so its views are scanned there; if several hold the control, the last one wins.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (v.findViewById(R.id.universal_overlay_fullscreen) != null) fullscreen = v.findViewById(R.id.universal_overlay_fullscreen);
        }
        Application app = (Application) activity.getApplicationContext();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        // fullscreen stays null, and this throws, if no window held the control.
        fullscreen.performClick();
        assertEquals(CallActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
