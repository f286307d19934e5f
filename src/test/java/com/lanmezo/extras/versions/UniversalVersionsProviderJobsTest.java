/*
 * Starts the host, then finds in the captured log the first message whose first line is Versions.
 * It checks that this message names Rtcc and Universal, carries the Version (VERSION_NAME) label
 * and contains 7.0.4.
 */
package com.lanmezo.extras.versions;

import com.lanmezo.allianzconnx.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertTrue;

/** The version table is logged at the app's start. */
@RunWith(RobolectricTestRunner.class)
public class UniversalVersionsProviderJobsTest {

    @Test
    public void versionTableIsLoggedAtStart() throws Exception {
        Host.start();
        // An empty string when no such message exists makes the assertion fail and print it.
        String table = ShadowLog.getLogs().stream().map(l -> l.msg).filter(m -> m.startsWith("Versions\n"))
                .findFirst().orElse("");
        assertTrue(table, table.contains("Rtcc") && table.contains("Universal") && table.contains("Version (VERSION_NAME)")
                && table.contains("7.0.4"));
    }
}
