/*
 * Turns an incoming Uri into a Deeplink: an empty link, a call step, an agent registration step or
 * a debug toggle. HTTP and HTTPS URIs, and any URI whose host is not "rtcc", are routed by path
 * segments, while "rtcc" URIs use query parameters. Both parsers build a Config from the URI and
 * pass its environment's base URL to HttpClientModule before choosing the link, so that base URL
 * is set even when parsing then throws. An unknown action raises UnsupportedUriException, and a
 * known action with the wrong shape raises MalformedUriException.
 */
package com.lanmezo.universal.util;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.httpclient.di.HttpClientModule;
import com.lanmezo.pratik.extensions.UriExtensionsKt;
import com.lanmezo.universal.api.Environment;
import com.lanmezo.universal.model.Config;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.midanex.sdk.util.OldLogger;

import unnamed.ComposeHelpers;

public abstract class DeeplinkParser {
    private static final OldLogger logger = OldLogger.get("DEEPLINK_PARSER");

    /**
     * Exact-size check that logs an error on every mismatch, including sizes that callers only try
     * as one of several alternatives.
     */
    private static boolean expectedPathSegments(@NonNull List<String> pathSegments, int expectedSize) {
        if(pathSegments.size() == expectedSize) {
            return true;
        } else {
            logger.e("Expected [%d] segments but got [%d] instead. Segments=%s", expectedSize, pathSegments.size(), Arrays.toString(pathSegments.toArray()));
            return false;
        }
    }

    @NonNull
    public static Deeplink parse(@Nullable Uri uri) throws Exception {
        logger.d("parse(%s)", uri);

        // A null URI is not an error; it yields the shared empty link.
        if(uri == null) {
            return EmptyLink.Instance;
        }

        final String scheme = uri.getScheme();

        // The compare ignores case, so "HTTPS" also takes the HTTP route; a URI with no scheme
        // takes the custom route.
        if(scheme == null || (!scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https"))) {
            return parseWithCustomScheme(uri);
        } else {
            // HTTP/S scheme
            return parseWithHttpScheme(uri);
        }
    }

    @NonNull
    private static Deeplink parseWithCustomScheme(@NonNull Uri uri) throws Exception {
        // A custom scheme whose host is not "rtcc" is parsed like an HTTP URI, by its path
        // segments.
        if(!"rtcc".equals(uri.getHost())) {
            return parseWithHttpScheme(uri);
        }

        final String action = uri.getSchemeSpecificPart();

        if(TextUtils.isEmpty(action) || "//".equalsIgnoreCase(action)) {
            return EmptyLink.Instance;
        }

        // Here the environment comes from the path alone, while the HTTP parser builds it from the
        // whole URI.
        final Environment environment = Environment.with(uri.getPath());
        final Config config = new Config()
                .environment(environment)
                .uri(uri)
                .reference(UriExtensionsKt.getDisplayName(uri))
                .calleeId(UriExtensionsKt.getCallId(uri))
                .callNotStartedUrl(uri.getQueryParameter("callNotStartedUrl"));

        HttpClientModule.Companion.initBaseUrl(config.environment().baseUrl());

        final String mode = uri.getQueryParameter("mode");

        // Only mode=register leads to registration; any other mode, or none, gives a call step.
        if (TextUtils.equals("register", mode)) {
            final String token = uri.getQueryParameter("token");
            if (token == null) {
                logger.e("Expected [token] as query parameter!");
                throw new MalformedUriException(uri);
            }

            // The third argument is true here and for /register, but false for /sso.
            return AgentRegistrationStepLink.Companion.create(token, config, true);
        } else {
            return CallStepLink.Companion.create(config);
        }
    }

    @NonNull
    private static Deeplink parseWithHttpScheme(@NonNull Uri uri) throws Exception {
        // https://host
        final Environment environment = Environment.with(uri);
        final Config config = new Config()
                .environment(environment)
                .uri(uri)
                .reference(UriExtensionsKt.getDisplayName(uri))
                .calleeId(UriExtensionsKt.getCallId(uri))
                .callNotStartedUrl(uri.getQueryParameter("callNotStartedUrl"));

        HttpClientModule.Companion.initBaseUrl(config.environment().baseUrl());

        // {path segments}
        final List<String> pathSegments = uri.getPathSegments();

        // A URI with no path segments yields the empty link.
        if(pathSegments.isEmpty()) {
            // https://host
            return EmptyLink.Instance;
        }

        final String action = pathSegments.get(0);

        switch (action) {
            case "call":
            case "mobile":
            case "app_webrtc":
            case "noapp_webrtc":
            case "noapp":
                // /call/{reference}
                // /mobile/{reference}
                // /app_webrtc/{reference}
                // /noapp_webrtc/{reference}
                // /noapp/{reference}
                if (!expectedPathSegments(pathSegments, 2)) {
                    throw new MalformedUriException(uri);
                }

                // The reference segment is not passed on; the link is built from the config, which
                // took its values from the URI.
                return CallStepLink.Companion.create(config);
            case "b":
                // /b/{reference}
                // /b/n/{reference}
                // /b/w/{reference}
                // /b/n/w/{reference}
                if (expectedPathSegments(pathSegments, 2)) {
                    return CallStepLink.Companion.create(config);
                }

                // The size check comes first, so get(1) and get(2) run only when those indexes
                // exist; a valid /b/n/w/{reference} link logs three size errors before it matches.
                if (expectedPathSegments(pathSegments, 3) && pathSegments.get(1).equals("n")) {
                    return CallStepLink.Companion.create(config);
                }

                if (expectedPathSegments(pathSegments, 3) && pathSegments.get(1).equals("w")) {
                    return CallStepLink.Companion.create(config);
                }

                if (expectedPathSegments(pathSegments, 4)
                        && pathSegments.get(1).equals("n")
                        && pathSegments.get(2).equals("w")) {
                    return CallStepLink.Companion.create(config);
                }

                // Any other shape, such as /b/x/{reference} or a five-segment path, is malformed.
                throw new MalformedUriException(uri);

            case "sso":
                // /sso/{token}
                if (!expectedPathSegments(pathSegments, 2)) {
                    throw new MalformedUriException(uri);
                }

                return AgentRegistrationStepLink.Companion.create(pathSegments.get(1), config,false);
            case "register":
                // /register/{token}
                if (!expectedPathSegments(pathSegments, 2)) {
                    throw new MalformedUriException(uri);
                }

                return AgentRegistrationStepLink.Companion.create(pathSegments.get(1), config, true);
            case "debug":
                // /debug/{true|false}
                if (!expectedPathSegments(pathSegments, 2)) {
                    throw new MalformedUriException(uri);
                }

                final String debug = pathSegments.get(1);

                // Locale.ROOT keeps lower-casing independent of the device locale, so "TRUE" and
                // "True" both count as true.
                switch (debug.toLowerCase(Locale.ROOT)) {
                    case "true":
                        return DebugLink.Companion.create(true);
                    case "false":
                        return DebugLink.Companion.create(false);
                    default:
                        logger.e("Unsupported debug value [%s]", debug);
                        throw new MalformedUriException(uri);
                }
            default:
                logger.e("Unsupported action [%s]", action);
                // An action outside the listed ones is unsupported rather than malformed.
                throw new UnsupportedUriException(uri);
        }
    }

    public static class UnsupportedUriException extends Exception {
        public UnsupportedUriException(Uri uri) {
            super(ComposeHelpers.concatUri("Unsupported uri ", uri));
        }
    }

    public static class MalformedUriException extends Exception {
        public MalformedUriException(Uri uri) {
            super(ComposeHelpers.concatUri("Malformed uri ", uri));
        }
    }

    private DeeplinkParser() {}
}
