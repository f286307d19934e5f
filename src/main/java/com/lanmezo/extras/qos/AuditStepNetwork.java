/*
 * Records the connection type, the real-time platform name reported by the SDK stats module, and
 * optionally the network latency, then grades each value. result() returns SUCCESS only if all
 * three succeed, FAILURE if any fails, and WARNING otherwise. platformKeyToCityName separately
 * turns a platform key made of letters and digits into a readable city label.
 */
package com.lanmezo.extras.qos;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.extras.qos.Audit.Result;
import com.lanmezo.universal.quality.QualityOfService;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.midanex.sdk.Rtcc;
import net.midanex.sdk.StatsModule;

import unnamed.ComposeHelpers;

@SuppressWarnings({"WeakerAccess", "unused"})
class AuditStepNetwork extends AuditStep {

    @Nullable
    QualityOfService.NetworkType type;
    @Nullable
    String platform;
    long latency;

    public AuditStepNetwork() {
        super();
        // Starting at UNKNOWN rather than null means an unfetched step grades as WARNING instead
        // of FAILURE in typeResult.
        this.type = QualityOfService.NetworkType.UNKNOWN;
    }

    public static void fetchNetwork(Context context,
                                    Rtcc rtcc,
                                    @SuppressWarnings("SameParameterValue") boolean includeNetworkLatency,
                                    AuditStepNetwork out) {
        out.type = QualityOfService.NetworkType.find(context);
        StatsModule stats = rtcc.stats();
        out.platform = stats.realTimePlatformName();
        // When latency is not requested it is stored as 0. latencyResult grades 0 as FAILURE,
        // which makes the whole step FAILURE.
        out.latency = includeNetworkLatency ? stats.networkLatency() : 0;
    }

    // Letters followed by optional digits. Because matches() is used, the whole trimmed key must
    // fit this shape.
    private static final Pattern PLATFORM_NAME = Pattern.compile("([a-zA-Z]+)(\\d*)");

    @Nullable
    public static String platformKeyToCityName(@Nullable String platformKey) {

        // Null and empty input are returned unchanged.
        if (TextUtils.isEmpty(platformKey))
            return platformKey;

        // Keys that do not match, or have an unknown city code, are returned in their original
        // untrimmed form.
        Matcher matcher = PLATFORM_NAME.matcher(platformKey.trim());
        if (matcher.matches()) {
            String city = matcher.group(1);
            String number = matcher.group(2);
            // Uppercasing with Locale.US keeps the comparison independent of the device locale's
            // casing rules.
            switch (city.toUpperCase(Locale.US)) {
                case "SAP":
                    city = "Sao Paulo";
                    break;
                case "MUM":
                    city = "Mumbai";
                    break;
                case "SYD":
                    city = "Sydney";
                    break;
                case "PAR":
                    city = "Paris";
                    break;
                case "FRK":
                    city = "Frankfurt";
                    break;
                case "LDN":
                    city = "London";
                    break;
                case "NYC":
                    city = "New York City";
                    break;
                case "SFO":
                    city = "San Francisco";
                    break;
                case "SGP":
                    city = "Singapore";
                    break;
                default:
                    return platformKey;
            }
            // Group 2 may be empty when the key has no digits.
            platformKey = ComposeHelpers.joinThree(city, " ", number);
        }

        return platformKey;
    }


    // A null type is FAILURE and 2G is FAILURE. WIFI, 4G and 3G are SUCCESS, and UNKNOWN or any
    // other type is WARNING.
    public Result typeResult() {
        if (type == null) return Result.FAILURE;
        switch (type) {
            case WIFI:
            case MOBILE_4G:
            case MOBILE_3G:
                return Result.SUCCESS;
            case MOBILE_2G:
                return Result.FAILURE;
            default:
                return Result.WARNING;
        }
    }

    public Result platformResult() {
        return TextUtils.isEmpty(platform) ? Result.FAILURE : Result.SUCCESS;
    }

    public Result latencyResult() {
        // A non-positive value counts as no measurement. The bands are 1 to 100 for SUCCESS, 101
        // to 300 for WARNING, and anything higher for FAILURE, so 250 gives WARNING.
        if (latency <= 0) return Result.FAILURE;
        else if (latency <= 100) return Result.SUCCESS;
        else if (latency <= 300) return Result.WARNING;
        else return Result.FAILURE;
    }

    @NonNull
    @Override
    public Result result() {
        switch (status()) {
            case DONE:
                Result typeRes = typeResult();
                Result platformRes = platformResult();
                Result latencyRes = latencyResult();
                // For example, WIFI with a platform name and 150 latency gives SUCCESS, SUCCESS
                // and WARNING, so the step result is WARNING.
                if (typeRes == Result.SUCCESS && platformRes == Result.SUCCESS && latencyRes == Result.SUCCESS)
                    return Result.SUCCESS;
                else if (typeRes == Result.FAILURE || platformRes == Result.FAILURE || latencyRes == Result.FAILURE)
                    return Result.FAILURE;
                else
                    return Result.WARNING;
            case ABORTED:
                return Result.FAILURE;
            default:
                return Result.UNDEFINED;
        }
    }
}
