package com.lanmezo.allianzconnx;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import com.lanmezo.httpclient.di.HttpClientModule;
import com.lanmezo.stub.server.RestServer;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.api.Environment;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.Comparator;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the Android host does at an app's start and Robolectric leaves out: it grants the install-time permissions
 * that the manifest asks for (INTERNET, ...; the runtime ones stay for the user) and creates the content providers
 * that the manifest declares (UniversalInitProvider runs Universal.init), highest initOrder first. Then it starts the
 * REST server stand-in and points the SDK's own settings at it. Used by AppStarter and by the tests.
 */
public final class Host {

    private Host() {
    }

    /** Returns the REST server stand-in's base URL. */
    public static String start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (Universal.instance() == null) {
            PackageManager pm = app.getPackageManager();
            for (String permission : pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions) {
                if (isInstallTime(permission)) {
                    shadowOf(app).grantPermissions(permission);
                }
            }
            ProviderInfo[] providers = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            Arrays.sort(providers, Comparator.comparingInt((ProviderInfo p) -> p.initOrder).reversed());
            for (ProviderInfo info : providers) {
                Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(android.content.ContentProvider.class))
                        .create(info);
            }
        }
        String server = RestServer.start();
        for (Environment e : Environment.values()) {
            e.overrideBaseUrl(server);
        }
        Universal.settings().apiBaseUrl().set(server);
        HttpClientModule.Companion.initDeveloperBaseUrl(server);
        return server;
    }

    /** Android's "normal" protection level: granted at install, without asking the user. */
    private static boolean isInstallTime(String permission) {
        return permission.equals(Manifest.permission.INTERNET) || permission.equals(Manifest.permission.MODIFY_AUDIO_SETTINGS)
                || permission.equals(Manifest.permission.BLUETOOTH) || permission.startsWith("android.permission.ACCESS_")
                && permission.endsWith("_STATE") || permission.startsWith(Manifest.permission.FOREGROUND_SERVICE);
    }
}
