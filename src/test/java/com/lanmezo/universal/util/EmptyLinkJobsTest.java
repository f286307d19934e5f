/*
 * Checks that starting the SDK with a link that has no path launches the host app's own launcher
 * activity.
 */
package com.lanmezo.universal.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.lanmezo.allianzconnx.Host;
import com.lanmezo.universal.Universal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Empty link. Alone in its class: the SDK starts the activity from its own Application, whose starts the
 * test sees only while it is the current one (the first test of a JVM).
 */
@RunWith(RobolectricTestRunner.class)
public class EmptyLinkJobsTest {

    @Test
    public void emptyLinkBringsTheAppToFront() throws Exception {
        // Host.start() is called only to bring the server up; its returned URL is not used here.
        Host.start();
        Application app = (Application) Universal.context();
        Universal.start(Uri.parse("https://visit.example.org"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        // Only the target component is compared: it must be the one in the launch intent that the
        // package manager gives for the app.
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), started.getComponent());
    }
}
