/*
 * Starts the SDK when the app process launches, using the platform's creation of content
 * providers, which happens before Application.onCreate. attachInfo first rejects a missing
 * ProviderInfo or an authority left at the library's fixed value. onCreate then initializes the
 * core layer and builds the SDK's dependency graph from the core, capabilities and case report
 * components. It registers that graph with the injector, then runs the compatibility check and
 * Universal.init. The provider serves no data: query, getType, insert, delete and update return
 * null or zero.
 */
package com.lanmezo.universal.internal.provider;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.capabilities.di.CapabilitiesComponentKt;
import com.lanmezo.core.InitLanmezoKt;
import com.lanmezo.httpclient.di.HttpClientModule;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.di.DaggerSdkComponent;
import com.lanmezo.universal.di.SDKInjectorI;
import com.lanmezo.universal.di.SdkComponent;
import com.lanmezo.universal.di.SdkModule;
import com.lanmezo.universal.internal.report.di.CaseReportComponentKt;
import com.lanmezo.universal.util.Feature;

/**
 * {@link ContentProvider} subclass used to auto-initialize the Universal SDK.
 */
@Keep
public class UniversalInitProvider extends ContentProvider {

    /**
     * {@inheritDoc}
     */
    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        // Fails at once instead of letting super.attachInfo continue with no provider metadata.
        if (info == null) {
            throw new NullPointerException("UniversalInitProvider providerInfo cannot be null");
        }

        // An authority equal to this fixed string means it was not made specific to the app, as
        // the exception message explains, so start-up stops here.
        if ("com.lanmezo.universal.universalinitprovider".equals(info.authority)) {
            throw new IllegalStateException("Incorrect provider authority in manifest. Most likely due to a missing applicationId variable in application's build.gradle.");
        }
        super.attachInfo(context, info);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onCreate() {
        Context context = getContext();

        // Runs before the builder below, which reads the core component through
        // getLanmeZoComponent. The cast relies on the application context being the Application
        // object.
        InitLanmezoKt.initLanmezo((Application) context.getApplicationContext());

        // Every component and module is passed in explicitly. The HTTP client module gets a fixed
        // build label and build number.
        SdkComponent sdkComponent = DaggerSdkComponent.builder()
                .lanmeZoComponent(InitLanmezoKt.getLanmeZoComponent())
                .capabilitiesComponent(CapabilitiesComponentKt.newCapabilitiesModuleComponent())
                .caseReportComponent(CaseReportComponentKt.getCaseReportComponent())
                .sdkModule(new SdkModule(context))
                .httpClientModule(new HttpClientModule("7.0.4 Build 0", 122904427))
                .build();

        // Registers the graph so later injection points can reach it. The compatibility check and
        // Universal.init run only after this.
        SDKInjectorI.Companion.create(sdkComponent);

        Feature.ensureCompatibility(context);
        Universal.init(context);
        // Returning true tells the platform the provider loaded successfully.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int update(
            @NonNull Uri uri,
            ContentValues values,
            String selection,
            String[] selectionArgs
    ) {
        return 0;
    }
}
