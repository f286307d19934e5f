/*
 * Models a device and call quality report that Moshi maps to JSON, with each field's wire name set
 * by its @Json annotation. NetworkType.find sorts the current connection into coarse buckets,
 * while Fps and Nqi copy per-sample figures out of the SDK's Call.StatsHistory entries into
 * serializable objects. Request nests a report under the "serviceQuality" key, and Response reads
 * back an object under the same key whose url field is exposed by url(). Device OS, model and
 * release are filled in at construction; callers assign every other public field.
 */
package com.lanmezo.universal.quality;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Process;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.moshi.Json;

import java.util.List;

import net.midanex.sdk.Call;

@SuppressWarnings("WeakerAccess")
public class QualityOfService {

    /**
     * Connection bucket reported in the network_type_value field; UNKNOWN serializes as an empty
     * string.
     */
    public enum NetworkType {

        @Json(name = "") UNKNOWN,
        @Json(name = "2G") MOBILE_2G,
        @Json(name = "3G") MOBILE_3G,
        @Json(name = "4G") MOBILE_4G,
        @Json(name = "5G") MOBILE_5G,
        @Json(name = "WiFi") WIFI;

        @SuppressLint("MissingPermission")
        @SuppressWarnings("deprecation")
        @Nullable
        public static NetworkType find(@NonNull final Context context) {
            // The permission is checked for this process's own pid and uid. Without
            // ACCESS_NETWORK_STATE the method returns UNKNOWN before reaching
            // getActiveNetworkInfo, which needs that permission, so the MissingPermission lint
            // warning is suppressed.
            final boolean network = context.checkPermission(Manifest.permission.ACCESS_NETWORK_STATE, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
            if (!network) {
                return NetworkType.UNKNOWN;
            }
            final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // Null is returned only when there is no active connected network, which is distinct
            // from UNKNOWN (connected but unclassified, or permission missing). Callers must
            // handle null.
            if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                return null;
            }
            // Ethernet and WiMAX are reported as WIFI too, so WIFI covers all three of these
            // non-mobile types.
            switch (activeNetworkInfo.getType()) {
                case ConnectivityManager.TYPE_ETHERNET:
                case ConnectivityManager.TYPE_WIFI:
                case ConnectivityManager.TYPE_WIMAX:
                    return NetworkType.WIFI;
                case ConnectivityManager.TYPE_MOBILE: {
                    // For mobile connections the radio technology reported by TelephonyManager
                    // selects the generation. For example, NETWORK_TYPE_HSPAP gives MOBILE_3G and
                    // NETWORK_TYPE_LTE gives MOBILE_4G.
                    final int mobileType = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType();
                    switch (mobileType) {
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                        // Codes 16 to 19 are matched as literal numbers, with their constant names
                        // noted beside each.
                        case 16: // GSM
                            return NetworkType.MOBILE_2G;
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case 17: // TD_SCDMA
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                            return NetworkType.MOBILE_3G;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                        case 18: // IWLAN
                        case 19: // LTE_CA
                            return NetworkType.MOBILE_4G;
                        // Code 20 maps to MOBILE_5G. Any code not listed in this inner switch
                        // falls through to UNKNOWN.
                        case 20:
                            return NetworkType.MOBILE_5G;
                        default:
                            return NetworkType.UNKNOWN;
                    }
                }
                // Any connection type other than ethernet, WiFi, WiMAX or mobile is reported as
                // UNKNOWN.
                default:
                    return NetworkType.UNKNOWN;
            }
        }

    }

    /**
     * Three-level verdict, serialized in lowercase, that is used both for the whole report and for
     * each individual check.
     */
    public enum Status {
        @Json(name = "success") SUCCESS,
        @Json(name = "warning") WARNING,
        @Json(name = "failure") FAILURE;
    }

    /**
     * Overall verdict for the report, stored alongside the per-check statuses below.
     */
    @Json(name = "status") public Status status;

    @Json(name = "fps") public List<Fps> fps;

    @Json(name = "nqi") public List<Nqi> nqi;

    /**
     * These three device fields are the only ones with initializers; they are read once when the
     * object is constructed.
     */
    @Json(name = "device_os") public String deviceOs = "android";

    @Json(name = "device_name") public String deviceName = Build.MODEL;

    @Json(name = "device_version") public String deviceVersion = Build.VERSION.RELEASE;

    @Json(name = "network_status") public Status networkStatus;

    @Json(name = "network_type_status") public Status networkTypeStatus;

    @Json(name = "network_type_value") public NetworkType networkType;

    @Json(name = "network_platform") public String networkPlatform;

    @Json(name = "network_latency_status") public Status networkLatencyStatus;

    @Json(name = "network_latency_value") public long networkLatency;

    @Json(name = "call_status") public Status callStatus;

    @Json(name = "call_downlink_status") public Status callDownlinkStatus;

    /**
     * Per its wire name, this field carries a standard deviation rather than a raw downlink
     * figure.
     */
    @Json(name = "call_downlink_standard_deviation") public double callDownlink;

    @Json(name = "call_uplink_status") public Status callUplinkStatus;

    @Json(name = "call_uplink_standard_deviation") public double callUplink;

    @Json(name = "camera_status") public Status cameraStatus;

    @Json(name = "camera_autofocus") public boolean cameraAutofocus;

    @Json(name = "camera_zoom") public double cameraZoom;

    @Json(name = "camera_flashlight") public boolean cameraFlashlight;

    @Json(name = "camera_usb_host") public boolean cameraUsb;

    @Json(name = "hardware_status") public Status hardwareStatus;

    @Json(name = "hardware_battery_status") public Status hardwareBatteryLevelStatus;

    @Json(name = "hardware_battery_value") public int hardwareBatteryLevel;

    @Json(name = "hardware_cpu_count_status") public Status hardwareCpuCoreCountStatus;

    @Json(name = "hardware_cpu_count_value") public int hardwareCpuCoreCount;

    @Json(name = "hardware_cpu_khz_status") public Status hardwareCpuCoreSpeedKHzStatus;

    @Json(name = "hardware_cpu_khz_value") public long hardwareCpuCoreSpeedKHz;

    @Json(name = "hardware_ram_status") public Status hardwareTotalRamStatus;

    @Json(name = "hardware_ram_value") public long hardwareTotalRam;

    /**
     * One frame-rate sample. The one-letter keys t, g, s and r keep each list entry compact, and
     * the constructor copies the SDK sample field by field.
     */
    public static class Fps {

        @Json(name = "t") public final int timestamp;

        @Json(name = "g") public final int gfps;

        @Json(name = "s") public final int sfps;

        @Json(name = "r") public final int rfps;

        public Fps(final Call.StatsHistory.Fps fps) {
            this.timestamp = fps.timestamp;
            this.gfps = fps.gfps;
            this.sfps = fps.sfps;
            this.rfps = fps.rfps;
        }

    }

    /**
     * One network quality sample for local and remote audio and video. Like Fps, it uses short
     * keys and copies the SDK sample field by field.
     */
    public static class Nqi {

        @Json(name = "t") public final int timestamp;

        @Json(name = "la") public final int localAudio;

        @Json(name = "lv") public final int localVideo;

        @Json(name = "ra") public final int remoteAudio;

        @Json(name = "rv") public final int remoteVideo;

        public Nqi(final Call.StatsHistory.Nqi nqi) {
            this.timestamp = nqi.timestamp;
            this.localAudio = nqi.localAudio;
            this.localVideo = nqi.localVideo;
            this.remoteAudio = nqi.remoteAudio;
            this.remoteVideo = nqi.remoteVideo;
        }

    }

    /**
     * Request body of the form {"serviceQuality": {...report...}}.
     */
    public static class Request {

        @Json(name = "serviceQuality") public final QualityOfService qos;

        public Request(final QualityOfService qos) {
            this.qos = qos;
        }

    }

    /**
     * Expected reply shape is {"serviceQuality": {"url": "..."}}.
     */
    public static class Response {

        public static class Data {

            @Json(name = "url") public final String url;

            public Data(final String url) {
                this.url = url;
            }

        }

        @Json(name = "serviceQuality") public final Data data;

        public Response(final Data data) {
            this.data = data;
        }

        /**
         * url() dereferences data, so a reply without the serviceQuality object makes this throw a
         * NullPointerException.
         */
        public String url() {
            return data.url;
        }

    }

}
