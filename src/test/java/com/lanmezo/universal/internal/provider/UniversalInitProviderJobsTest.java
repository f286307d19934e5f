/*
 * Checks two sides of the SDK's start-up provider. After Host.start(), the Universal instance and
 * the SDK injector exist, and Universal's context is the application object itself. Attaching a
 * UniversalInitProvider whose authority is the fixed string below throws IllegalStateException.
 */
package com.lanmezo.universal.internal.provider;

import android.content.pm.ProviderInfo;
import com.lanmezo.allianzconnx.Host;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.di.SDKInjector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

/** The SDK initialises itself from the manifest's provider at the app's start. */
@RunWith(RobolectricTestRunner.class)
public class UniversalInitProviderJobsTest {

    @Test
    public void manifestProviderInitialisesTheSdk() throws Exception {
        Host.start();
        assertNotNull(Universal.instance());
        // assertSame, not equals: the SDK must hold this very application object.
        assertSame(RuntimeEnvironment.getApplication(), Universal.context());
        assertNotNull(SDKInjector.getSdkInjector());
    }

    @Test
    public void unsubstitutedAuthorityIsRefused() {
        ProviderInfo info = new ProviderInfo();
        // The authority keeps the library's own package prefix, which attachInfo must reject.
        info.authority = "com.lanmezo.universal.universalinitprovider";
        assertThrows(IllegalStateException.class,
                () -> new UniversalInitProvider().attachInfo(RuntimeEnvironment.getApplication(), info));
    }
}
