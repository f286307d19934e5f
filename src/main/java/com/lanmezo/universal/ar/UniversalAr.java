package com.lanmezo.universal.ar;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.capabilities.CapabilitiesRepository;
import com.lanmezo.universal.api.ApiCallback;
import com.lanmezo.universal.api.Apis;
import com.lanmezo.universal.api.Headers;
import com.lanmezo.universal.api.JsonApi;
import com.lanmezo.universal.di.SDKInjector;
import com.lanmezo.universal.model.Session;

import java.lang.reflect.Constructor;

import javax.inject.Inject;

import net.midanex.sdk.util.OldLogger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * <p>AR SDK is an API that delegates the vast majority of its code and internal handling to said third-party
 * augmented reality SDK.
 *
 * <p>For that to work, Universal SDK leverages <a href="https://developer.android.com/guide/topics/manifest/meta-data-element">meta-data</a>
 * element to link itself to a third-party AR SDK. This <i>meta-data</i> element is nothing more
 * than a standard declaration integrated to the SDK <i>AndroidManifest.xml</i> and refers to a third-party
 * class that implements this {@link ArBridge} interface.</p>
 *
 * <p>Example of a third party setup within a Host application Android Manifest.</p>
 *
 * <pre>{@code
 *     <?xml version="1.0" encoding="utf-8"?>
 *     <manifest xmlns:android="http://schemas.android.com/apk/res/android"
 *         xmlns:tools="http://schemas.android.com/tools"
 *         package="com.lanmezo.universal.sample">
 *
 *         <application
 *             android:name=".Example"
 *             android:allowBackup="true"
 *             android:icon="@mipmap/ic_launcher"
 *             android:label="@string/app_name"
 *             android:largeHeap="true"
 *             android:roundIcon="@mipmap/ic_launcher_round"
 *             android:supportsRtl="true"
 *             android:theme="@style/AppTheme"
 *             tools:ignore="GoogleAppIndexingWarning">
 *
 *             <!-- /!\ this part is mandatory /!\ -->
 *             <meta-data
 *                 android:name="com.lanmezo.universal.ar.ArBridge"
 *                 android:value="com.my.package.MyArBridge" />
 *             <!-- /!\ this part is mandatory /!\ -->
 *
 *             <activity android:name=".ui.MainActivity">
 *                 <intent-filter>
 *                     <action android:name="android.intent.action.MAIN" />
 *                     <category android:name="android.intent.category.LAUNCHER" />
 *                 </intent-filter>
 *             </activity>
 *         </application>
 *     </manifest>
 * }</pre>
 *
 * @see ArBridge
 */
public final class UniversalAr implements ArBridge {

    /**
     * Resolved once per process and shared by all instances; volatile so double-checked locking
     * publishes a fully built bridge.
     */
    private static volatile ArBridge bridge;
    private static final OldLogger logger = OldLogger.get("UniversalAr");
    @Inject CapabilitiesRepository capabilitiesRepository;
    @NonNull private final Context context;

    /**
     * Injection runs in the constructor, so capabilitiesRepository is set before any method uses
     * it.
     */
    public UniversalAr(@NonNull Context context) {
        this.context = context;
        SDKInjector.getSdkInjector().inject(this);
    }

    @NonNull
    private ArBridge bridge() {
        if (bridge == null) {
            // The lock is on ArBridge.class, so the manifest lookup and reflective creation happen
            // only once across threads.
            synchronized (ArBridge.class) {
                if (bridge == null) bridge = findBridge(context);
            }
        }
        return bridge;
    }

    @NonNull
    private static ArBridge findBridge(@NonNull Context context) {
        logger.d("Searching meta-data for [%s]", META_DATA_KEY);
        // The application context is passed to the bridge so it does not hold on to an Activity.
        final Context app = context.getApplicationContext();
        try {
            final PackageManager mgr = app.getPackageManager();
            final ApplicationInfo app_info = mgr.getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            final Bundle meta = app_info.metaData;
            // If the application declares no meta-data, the bundle is null; the resulting
            // exception is caught and NOOP is returned.
            final String className = meta.getString(META_DATA_KEY);
            if (!TextUtils.isEmpty(className)) {
                final Class<?> clazz = Class.forName(className);
                // The bridge class must have a public constructor taking a single Context.
                final Constructor<?> constructor = clazz.getConstructor(Context.class);
                final Object instance = constructor.newInstance(app);
                // A class that does not implement ArBridge falls through to NOOP without a log.
                if (instance instanceof ArBridge) {
                    final ArBridge bridge = (ArBridge) instance;
                    logger.d("Found: %s", bridge);
                    return bridge;
                }
            } else {
                logger.d("[%s] is not defined.", META_DATA_KEY);
            }
        } catch (Exception ex) {
            // This format has one placeholder, so the exception message is not shown in the log.
            logger.w("%s creation error", META_DATA_KEY, ex.getMessage());
        }
        return ArBridge.NOOP;
    }

    @Override
    public void startActivity(@NonNull Activity activity) {
        // AR is marked active before launch, even when the bridge is NOOP and nothing starts.
        capabilitiesRepository.activateAr();
        bridge().startActivity(activity);
    }

    /**
     * Uploads an Ar Picture for the session's case report. See {@link ArPictureUpload} for the payload.
     */
    public void upload(
            @NonNull final Session session,
            @NonNull final ArPictureUpload upload,
            @NonNull final ArPictureUploadCallback callback
    ) {
        // No case report means nothing to attach to; the error is reported synchronously and no
        // request is sent.
        if (session.caseReportId() == null) {
            callback.onUploadPictureError(new ArPictureUploadCallback.Error());
            return;
        }

        final ArApi api = Apis.get(ArApi.class, session.environment());
        final Headers.Authorization.Bearer bearer = Headers.Authorization.Bearer.with(session.config().hash());
        // enqueue is asynchronous; the callback runs on Retrofit's callback thread (the main
        // thread on Android).
        api.upload(bearer, JsonApi.wrap(upload)).enqueue(new Callback<JsonApi.Wrapper<ArPictureUpload>>() {
            @Override
            public void onFailure(@NonNull Call<JsonApi.Wrapper<ArPictureUpload>> call, @NonNull Throwable throwable) {
                getLogger().e(throwable);
                callback.onUploadPictureError(new ArPictureUploadCallback.Error());
            }

            @Override
            public void onResponse(@NonNull Call<JsonApi.Wrapper<ArPictureUpload>> call, @NonNull Response<JsonApi.Wrapper<ArPictureUpload>> response) {
                // Non-2xx responses carry no HTTP details into the error.
                if (!response.isSuccessful()) {
                    callback.onUploadPictureError(new ArPictureUploadCallback.Error());
                    return;
                }

                final JsonApi.Wrapper<ArPictureUpload> body = response.body();
                // An empty body or empty wrapper counts as failure, so Success always has an
                // upload.
                final ArPictureUpload attributes = body != null ? body.unwrap() : null;

                if (attributes == null) {
                    callback.onUploadPictureError(new ArPictureUploadCallback.Error());
                } else {
                    callback.onUploadPictureSuccess(new ArPictureUploadCallback.Success(ApiCallback.Holder.hold(call, response), attributes));
                }
            }
        });
    }

    public static OldLogger getLogger() { return logger; }

    @Override
    public void checkArCoreAvailability() {
        bridge().checkArCoreAvailability();
    }

    @Nullable
    @Override
    public Class<? extends Activity> getActivityClass() {
        return bridge().getActivityClass();
    }

    @NonNull
    @Override
    public ArCoreState getArCoreState() {
        return bridge().getArCoreState();
    }

    @Override
    public boolean isArCoreUnsupported() {
        return bridge().isArCoreUnsupported();
    }
}
