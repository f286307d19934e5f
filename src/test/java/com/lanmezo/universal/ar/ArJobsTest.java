/*
 * Checks that the AR bridge resolves to its activity class and reports ARCore as supported and
 * READY. It also checks that startActivity launches that activity from a host activity. Host is
 * started before each test.
 */
package com.lanmezo.universal.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.lanmezo.allianzconnx.Host;
import com.lanmezo.universal.Universal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** AR session bridge. */
@RunWith(RobolectricTestRunner.class)
public class ArJobsTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void bridgeFromManifestStartsTheArActivity() {
        assertEquals("com.lanmezo.extras.ar.ArActivity", Universal.ar().getActivityClass().getName());
        assertFalse(Universal.ar().isArCoreUnsupported());
        assertEquals(ArCoreState.READY, Universal.ar().getArCoreState());

        // A bare Activity, taken through its full lifecycle, serves only as the caller. The
        // started intent is read back from its shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Universal.ar().startActivity(host);
        assertEquals("com.lanmezo.extras.ar.ArActivity", shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
