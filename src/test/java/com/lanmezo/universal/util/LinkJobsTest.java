/*
 * Checks how a debug path in the link and the persisted SDK settings drive the global logger level
 * and the HTTP logging interceptor level. Universal.start accepts /debug/true and also an
 * upper-case /debug/FALSE, while any other value leaves everything as it was. Values set through
 * Universal.settings() take effect at once, and a fresh UniversalSettings built on the same
 * Application reads them back and applies them again.
 */
package com.lanmezo.universal.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.lanmezo.allianzconnx.Host;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.api.Apis;
import com.lanmezo.universal.api.Environment;
import com.lanmezo.universal.api.HttpLoggingInterceptor;

import net.midanex.sdk.util.OldLogger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Debug-mode link, SDK settings (empty link: EmptyLinkJobsTest). */
@RunWith(RobolectricTestRunner.class)
public class LinkJobsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        Host.start();
        ShadowLog.stream = System.out;
        app = (Application) Universal.context();
    }

    @Test
    public void debugLinkSetsVerbosityAndApiInterceptor() {
        Universal.start(Uri.parse("https://visit.example.org/debug/true"));
        // Debug mode sets logger level 2 and full BODY logging of API traffic, and announces
        // itself with a toast.
        assertEquals(2, OldLogger.getGlobalLevel());
        assertEquals(HttpLoggingInterceptor.Level.BODY, Apis.loggingInterceptor().getLevel());
        assertEquals("Debug mode enabled", ShadowToast.getTextOfLatestToast());

        // The String overload of start is used here; FALSE turns debug off, which restores level 5
        // and no HTTP logging and stores false for apiInterceptor.
        Universal.start("https://visit.example.org/debug/FALSE");
        assertEquals(5, OldLogger.getGlobalLevel());
        assertEquals(HttpLoggingInterceptor.Level.NONE, Apis.loggingInterceptor().getLevel());
        assertEquals(Boolean.FALSE, Universal.settings().apiInterceptor().get());
    }

    @Test
    public void debugLinkWithAnOtherValueChangesNothing() {
        // A known level is set first, so the assertions can show that "maybe" left it untouched
        // and posted no toast.
        Universal.settings().loggerVerbosity().set(4);
        Universal.start(Uri.parse("https://visit.example.org/debug/maybe"));
        assertEquals(4, OldLogger.getGlobalLevel());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsArePersistedAndAppliedAtNextStart() {
        Universal.settings().defaultEnvironment().set(Environment.QUALIF);
        Universal.settings().secureScreen().set(true);
        Universal.settings().loggerVerbosity().set(3);
        Universal.settings().apiInterceptor().set(false);
        // The setters apply immediately: verbosity 3 reaches the logger, and apiInterceptor false
        // sets the interceptor to NONE.
        assertEquals(3, OldLogger.getGlobalLevel());
        assertEquals(HttpLoggingInterceptor.Level.NONE, Apis.loggingInterceptor().getLevel());

        // next start of the process: defaults in force until the stored settings are read again
        OldLogger.setGlobalLevel(5);
        // Both globals are forced to the opposite of the stored values, so the later assertions
        // pass only if the constructor below applies them again.
        Apis.loggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);
        // Constructing UniversalSettings on the same Application reads the stored values back and
        // reapplies the logger and interceptor levels.
        UniversalSettings next = new UniversalSettings(app);
        assertEquals(Environment.QUALIF, next.defaultEnvironment().get());
        assertEquals(Boolean.TRUE, next.secureScreen().get());
        assertEquals(3, OldLogger.getGlobalLevel());
        assertEquals(HttpLoggingInterceptor.Level.NONE, Apis.loggingInterceptor().getLevel());
    }
}
