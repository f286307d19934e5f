/*
 * Checks that LanmeZo.start asks for DigitalFlowActivity, and that the SDK's foreground state
 * follows the lifecycle of any activity. The flow's intent is only read back and never launched; a
 * plain Activity stands in to drive the lifecycle callbacks, and foreground() reads the state from
 * the SDK's core component.
 */
package com.lanmezo.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;

import com.lanmezo.allianzconnx.Host;
import com.lanmezo.core.experiences.LanmeZo;
import com.lanmezo.digitalflow.ui.DigitalFlowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Opening an experience from a URI, and the app's foreground state. */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {

    /**
     * Always runs all 50 rounds, about one second, and returns the last value it read, so a state
     * that settles late is still seen.
     */
    private static boolean foreground() throws InterruptedException {
        Boolean state = null;
        for (int i = 0; i < 50; i++) { // the state is emitted from a background coroutine
            Thread.sleep(20);
            state = InitLanmezoKt.getLanmeZoComponent().lanmezoActivityLifecycleCallbacks().isInForeground().getValue();
        }
        return state;
    }

    @Test
    public void flowOpensAndAppIsInForeground() throws Exception {
        Host.start();
        Application app = RuntimeEnvironment.getApplication();
        // Passing null as data starts the flow without a payload for the page.
        LanmeZo.INSTANCE.start(Uri.parse("https://flows.example.com/a/tour"), null);
        android.content.Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(DigitalFlowActivity.class.getName(), intent.getComponent().getClassName());
        // Resuming any activity of the app is what makes the app count as in the foreground.
        ActivityController<android.app.Activity> screen = Robolectric.buildActivity(android.app.Activity.class).setup();
        assertTrue(foreground());
        screen.pause();
        // Pausing the only resumed activity is enough to turn the state false, even before stop.
        assertEquals(false, foreground());
        screen.stop().destroy();
    }
}
