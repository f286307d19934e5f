/*
 * Builds and hands out Retrofit service instances that share one OkHttp client, one Moshi instance
 * and one converter setup. Each shared piece sits in a Lazy holder whose init builds it from the
 * holders above it. The Retrofit template uses the client and both converter factories, and the
 * Moshi converter wraps the configured Moshi. get() derives a copy of that template with its own
 * base URL for each service interface. It reuses instances per environment and class unless a base
 * URL from the settings is present.
 */
package com.lanmezo.universal.api;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanmezo.httpclient.interceptors.UserAgentInterceptor;
import com.lanmezo.pratik.extensions.ContextExtensionsKt;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.agent.ArOverlayModel;
import com.lanmezo.universal.agent.Consent;
import com.lanmezo.universal.agent.IntegrationScope;
import com.lanmezo.universal.agent.Language;
import com.lanmezo.universal.agent.Location;
import com.lanmezo.universal.agent.Pincode;
import com.lanmezo.universal.agent.Product;
import com.lanmezo.universal.agent.Provider;
import com.lanmezo.universal.agent.ProviderCustomization;
import com.lanmezo.universal.agent.Usecase;
import com.lanmezo.universal.internal.report.data.entities.CaseReportV3Request;
import com.lanmezo.universal.util.Lazy;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory;
import com.squareup.moshi.adapters.Rfc3339DateJsonAdapter;
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Authenticator;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

@SuppressWarnings("rawtypes")
public final class Apis {

    private Apis() {
        // Static methods only
    }

    private static final Lazy<ScalarsConverterFactory> SCALAR_CONVERTER_FACTORY = new Lazy<ScalarsConverterFactory>() {
        @Override
        public ScalarsConverterFactory init() {
            return ScalarsConverterFactory.create();
        }
    };

    private static final Lazy<HttpLoggingInterceptor> LOGGING_INTERCEPTOR = new Lazy<HttpLoggingInterceptor>() {
        @Override
        public HttpLoggingInterceptor init() {
            return new HttpLoggingInterceptor();
        }
    };

    /**
     * Registered as the client's authenticator below; OkHttp calls it when the server answers with
     * a 401.
     */
    private static final Lazy<Authenticator> REFRESH_TOKEN_AUTHENTICATOR = new Lazy<Authenticator>() {
        @Override
        public RefreshTokenAuthenticator init() {
            return new RefreshTokenAuthenticator();
        }
    };

    private static final Lazy<OkHttpClient> OK_HTTP_CLIENT = new Lazy<OkHttpClient>() {
        @NonNull
        @Override
        public OkHttpClient init() {
            return newOkHttpClient();
        }
    };

    private static final Lazy<Moshi> MOSHI = new Lazy<Moshi>() {
        @NonNull
        @Override
        public Moshi init() {
            // Moshi consults factories in the order they are added. The project's transient and
            // fallback factories therefore get the first chance at every type, and
            // KotlinJsonAdapterFactory, added last, handles only types no earlier factory claimed.
            // Dates use RFC 3339 and a JSON null date decodes to null. Included resources are told
            // apart by their "type" field, and a label not in the subtype list decodes to
            // JsonApi.Included.UNKNOWN rather than failing the whole payload.
            return new Moshi.Builder()
                    .add(Transient.ADAPTER_FACTORY)
                    .add(FallbackOnNull.ADAPTER_FACTORY)
                    .add(FallbackEnumField.ADAPTER_FACTORY)
                    .add(FallbackEnum.ADAPTER_FACTORY)
                    .add(Date.class, new Rfc3339DateJsonAdapter().nullSafe())
                    .add(new Usecase.MultipleFormatsMultipartyAdapter())
                    .add(PolymorphicJsonAdapterFactory.of(JsonApi.Included.class, "type")
                            .withSubtype(Usecase.class, "usecases")
                            .withSubtype(Consent.class, "agent-consents")
                            .withSubtype(ProviderCustomization.class, "provider-customizations")
                            .withSubtype(ArOverlayModel.class, "ar-overlay-models")
                            .withSubtype(IntegrationScope.class, "integrations")
                            .withSubtype(Provider.class, "providers")
                            .withSubtype(Product.class, "products")
                            .withSubtype(Language.class, "languages")
                            .withSubtype(Location.class, "locations")
                            .withSubtype(Pincode.class, "pincodes")
                            .withDefaultValue(JsonApi.Included.UNKNOWN)
                    )
                    .add(JsonAdapterFactory.of(CaseReportV3Request.Data.Attributes.Item.class)
                            .withSubtype(CaseReportV3Request.Data.Attributes.UserConnected.class)
                            .withSubtype(CaseReportV3Request.Data.Attributes.UserJoined.class)
                            .withSubtype(CaseReportV3Request.Data.Attributes.UserLeft.class)
                            .withSubtype(CaseReportV3Request.Data.Attributes.CallFailed.class)
                            .withSubtype(CaseReportV3Request.Data.Attributes.ConsentAccepted.class)
                            .withSubtype(CaseReportV3Request.Data.Attributes.ConsentDeclined.class)
                            .withSubtype(CaseReportV3Request.Data.Attributes.DisplayNameSet.class)
                            .withSubtype(CaseReportV3Request.Data.Attributes.ChatMessageSent.class)
                            .withSubtype(CaseReportV3Request.Data.Attributes.ChatMessageReceived.class)
                            .withSubtype(CaseReportV3Request.Data.Attributes.HostConnected.class)
                            .withSubtype(CaseReportV3Request.Data.Attributes.CallEnded.class)
                            .withSubtype(CaseReportV3Request.Data.Attributes.GpsReceived.class)
                            .withSubtype(CaseReportV3Request.Data.Attributes.BaseItem.class)
                    )
                    .add(new KotlinJsonAdapterFactory())
                    .build();
        }
    };

    /**
     * Built from MOSHI, so Retrofit bodies use the same adapters as callers of moshi().
     */
    private static final Lazy<MoshiConverterFactory> MOSHI_CONVERTER_FACTORY = new Lazy<MoshiConverterFactory>() {
        @Override
        public MoshiConverterFactory init() {
            return MoshiConverterFactory.create(MOSHI.get());
        }
    };

    private static final Lazy<Retrofit> RETROFIT = new Lazy<Retrofit>() {
        @Override
        public Retrofit init() {
            return newRetrofit();
        }
    };

    /**
     * Service instances keyed first by environment, then by interface class; get() fills it only
     * when no settings base URL is set.
     */
    private static final Map<Environment, Map<Class<?>, Object>> cache = new HashMap<>();

    //------------------------------------------------------
    // Private API
    //------------------------------------------------------

    private static OkHttpClient newOkHttpClient() {
        // Application interceptors run in the order added, so the logging interceptor, added last,
        // sees the request as changed by the request-id, timeout and user-agent interceptors.
        return new OkHttpClient.Builder()
                .addInterceptor(new RequestIdInterceptor())
                .addInterceptor(new com.lanmezo.universal.agent.TimeoutInterceptor())
                .addInterceptor(new UserAgentInterceptor(ContextExtensionsKt.appVersionCode(Universal.context()), Universal.context().getPackageName(), "7.0.4 Build 0", 122904427))
                .addInterceptor(LOGGING_INTERCEPTOR.get())
                .authenticator(REFRESH_TOKEN_AUTHENTICATOR.get())
                .build();
    }

    private static Retrofit newRetrofit() {
        // Every service from get() replaces this base URL through newBuilder().baseUrl(...).
        // Retrofit tries converter factories in order, so the scalars converter takes plain String
        // and primitive bodies first and everything else falls through to Moshi.
        return new Retrofit.Builder().baseUrl(Environment.PROD.baseUrl())
                .addConverterFactory(SCALAR_CONVERTER_FACTORY.get())
                .addConverterFactory(MOSHI_CONVERTER_FACTORY.get())
                .client(OK_HTTP_CLIENT.get())
                .build();
    }

    //------------------------------------------------------
    // Public API
    //------------------------------------------------------

    @SuppressWarnings("unchecked")
    @NonNull
    public static <T> T get(@NonNull Class<T> clazz, @NonNull Environment environment) {
        // A non-empty base URL from the settings wins over the requested environment; such
        // services are built fresh on every call and never cached.
        String url = Universal.settings().apiBaseUrl().get();

        if(!TextUtils.isEmpty(url)) {
            return RETROFIT.get().newBuilder().baseUrl(url).build().create(clazz);
        }

        // Creates the map for an environment the first time that environment is requested.
        Map<Class<?>, Object> map = cache.get(environment);

        if(map == null) {
            map = new HashMap<>();
            cache.put(environment, map);
        }

        Object service = map.get(clazz);

        // Example: the first get(SomeApi.class, Environment.PPR) creates the service against PPR's
        // baseUrl() and stores it, and later calls with the same pair return that same instance.
        if(service == null) {
            service = RETROFIT.get().newBuilder().baseUrl(environment.baseUrl()).build().create(clazz);

            map.put(clazz, service);
        }

        // The cast holds for cached values because each entry was produced by create(clazz) for
        // its own key.
        return (T) service;
    }

    /**
     * Exposes the holder itself so callers can put off building Moshi until they need it.
     */
    public static Lazy<Moshi> lazyMoshi() {
        return MOSHI;
    }

    public static Moshi moshi() {
        return MOSHI.get();
    }

    public static HttpLoggingInterceptor loggingInterceptor() {
        return LOGGING_INTERCEPTOR.get();
    }

}
