/*
 * Starts the host, asks the AR bridge to check ARCore, and then reads back its state, its
 * unsupported flag and the activity class it hands out. The check runs before the state is read.
 */
package com.lanmezo.extras.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lanmezo.allianzconnx.Host;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.ar.ArCoreState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The AR capability bridge that the SDK finds through the manifest's meta-data. */
@RunWith(RobolectricTestRunner.class)
public class ArJobsTest {

    @Test
    public void bridgeFromMetaDataReportsArCore() throws Exception {
        Host.start();
        Universal.ar().checkArCoreAvailability();
        assertEquals(ArCoreState.READY, Universal.ar().getArCoreState());
        assertFalse(Universal.ar().isArCoreUnsupported());
        // The bridge must name this module's ArActivity as the screen to launch.
        assertEquals(ArActivity.class, Universal.ar().getActivityClass());
    }
}
