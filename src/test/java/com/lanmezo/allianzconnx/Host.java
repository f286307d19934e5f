/*
 * Reproduces the device start-up steps that the SDK needs and Robolectric leaves out, so that the
 * tests and AppStarter can talk to a local server. start() grants install-time permissions,
 * creates the manifest's providers once per JVM, marks the network as online and registers the
 * ScenarioService binder. It then starts RestServer and writes its URL into every Environment,
 * into the SDK settings and into the HTTP client module. Call it at the start of each test, before
 * the activity or SDK call under test.
 */
package com.lanmezo.allianzconnx;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import com.lanmezo.httpclient.di.HttpClientModule;
import com.lanmezo.stub.server.RestServer;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.api.Environment;
import com.lanmezo.universal.scenario.ScenarioService;
import java.util.Arrays;
import java.util.Comparator;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import retrofit2.Retrofit;

/**
 * What the Android host does at an app's start and Robolectric leaves out: it grants the install-time permissions
 * that the manifest asks for (INTERNET, ...; the runtime ones stay for the user) and creates the content providers
 * that the manifest declares (UniversalInitProvider runs Universal.init), highest initOrder first; its network is
 * online and a bound service hands back its binder. Then it starts the
 * REST server stand-in and points the SDK's own settings at it. Used by AppStarter and by the tests.
 */
public final class Host {

    private Host() {
    }

    /** Returns the REST server stand-in's base URL. */
    public static String start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Retrofit picks its platform once, from the VM's name: Android's calls back on the main thread
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        new Retrofit.Builder();
        System.setProperty("java.vm.name", vm);
        // each test gets a new Application, while the SDK keeps the one of the JVM's first start: grant on both
        for (String permission : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions) {
            // Only install-time permissions are granted; runtime ones such as location stay denied
            // unless a test grants them itself, as gpsLocation does.
            if (isInstallTime(permission)) {
                shadowOf(app).grantPermissions(permission);
                // Universal.context() is the Application kept from the JVM's first start, which
                // differs from app in later tests, so it needs grants of its own.
                if (Universal.instance() != null) {
                    shadowOf((Application) Universal.context()).grantPermissions(permission);
                }
            }
        }
        // Providers are created only while there is no Universal instance, so Universal.init runs
        // once per JVM even though each test gets a new Application.
        if (Universal.instance() == null) {
            ProviderInfo[] providers = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            // Sorted by initOrder in descending order: a provider with initOrder 10 is created
            // before one with 0.
            Arrays.sort(providers, Comparator.comparingInt((ProviderInfo p) -> p.initOrder).reversed());
            for (ProviderInfo info : providers) {
                // create(info) hands each provider the manifest's own ProviderInfo, not one built
                // by Robolectric.
                Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(android.content.ContentProvider.class))
                        .create(info);
            }
        }
        // the device is online, and binding the scenario's service creates it here and hands its binder back
        Application sdkApp = (Application) Universal.context();
        ConnectivityManager cm = sdkApp.getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // The active network gets a capability set that holds only INTERNET, which is what makes
        // it read as online here.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), internet);
        Intent service = new Intent(sdkApp, ScenarioService.class);
        // The service is created and its onBind result is registered up front, so a later
        // bindService for this intent gets that binder straight back.
        shadowOf(sdkApp).setComponentNameAndServiceForBindServiceForIntent(service, service.getComponent(),
                Robolectric.buildService(ScenarioService.class, service).create().get().onBind(service));
        String server = RestServer.start();
        for (Environment e : Environment.values()) {
            e.overrideBaseUrl(server);
        }
        Universal.settings().apiBaseUrl().set(server);
        // The HTTP client module keeps a base URL of its own, so it is pointed at the same server
        // as well.
        HttpClientModule.Companion.initDeveloperBaseUrl(server);
        return server;
    }

    /** Android's "normal" protection level: granted at install, without asking the user. */
    private static boolean isInstallTime(String permission) {
        // && binds tighter than ||, so the ACCESS_ prefix counts only together with the _STATE
        // suffix: ACCESS_NETWORK_STATE passes, ACCESS_FINE_LOCATION does not. The
        // FOREGROUND_SERVICE prefix also covers names that extend it.
        return permission.equals(Manifest.permission.INTERNET) || permission.equals(Manifest.permission.MODIFY_AUDIO_SETTINGS)
                || permission.equals(Manifest.permission.BLUETOOTH) || permission.startsWith("android.permission.ACCESS_")
                && permission.endsWith("_STATE") || permission.startsWith(Manifest.permission.FOREGROUND_SERVICE);
    }
}
