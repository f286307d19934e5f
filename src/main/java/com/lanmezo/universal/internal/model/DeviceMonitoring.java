/*
 * Keeps a snapshot of the device's Wi-Fi, battery and mobile-data state, plus a reduced copy of
 * the local user, and sends it as JSON over the data channel while a call is active. create()
 * builds the snapshot once, and start() registers two broadcast receivers and a telephony
 * listener. When a callback's freshly fetched value differs from the stored one, the matching
 * nested update() stores it through the static setters and reportChange() pushes the whole
 * snapshot. The isMonitoring flag is what makes start() and stop() safe to call twice. stop() must
 * be called so the receivers and listener are released.
 */
package com.lanmezo.universal.internal.model;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Parcelable;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.common.DataChannelAction;
import com.lanmezo.pratik.InstantAppWrapper;
import com.lanmezo.pratik.utils.SdkUtilsKt;
import com.lanmezo.universal.api.Transient;
import com.lanmezo.universal.model.Moshi;
import com.squareup.moshi.Json;

import net.midanex.sdk.Call;
import net.midanex.sdk.Rtcc;

/**
 * It gathers device information through android receivers and telephonic listener.
 * Once it gets created with {@link #create(Context, net.midanex.sdk.User)}, monitoring is
 * controlled with {@link #start(DeviceMonitoring)} and {@link #stop(DeviceMonitoring)}.
 * While a call is active, {@link DeviceMonitoring} reports the device status to the peer.
 */
public class DeviceMonitoring {
    /**
     * It retains the last known Wifi state.
     * It can be null if Wifi is inactive (disconnected) or is not permitted.
     */
    @Json(name = "wifi")
    @Nullable
    private Wifi wifi;

    /**
     * It retains the last known User info.
     */
    @Json(name = "user")
    @Nullable
    private final User user;

    /**
     * It retains the last known Battery state.
     * It can be null when unavailable.
     */
    @Json(name = "battery")
    @Nullable
    private Battery battery;

    /**
     * It retains the last known Sim state.
     * It can be null when not permitted.
     */
    @Json(name = "sim")
    @Nullable
    private Sim sim;


    /**
     * The application context, not the caller's, is kept because this object stays registered with
     * system services for as long as monitoring runs.
     */
    @SuppressWarnings("NullableProblems") @Transient
    @NonNull
    private final Context context;

    /**
     * True exactly while both receivers and the telephony listener are registered; it guards
     * against registering twice and against unregistering when nothing is registered.
     */
    @Transient
    private boolean isMonitoring;

    /**
     * Copies only the identifying fields each user variant exposes into the nested User, so only
     * those fields are serialized to the peer; a null user leaves user null.
     */
    private DeviceMonitoring(Context context, @Nullable net.midanex.sdk.User user) {
        this.context = context.getApplicationContext();
        // Internal users and any unrecognised subtype both take the uid from the extras bundle;
        // External gives uid and suffix; SixDigits gives suffix and pin and no uid.
        if (user instanceof net.midanex.sdk.User.Internal) {
            User compat = new User();
            compat.uid = user.extras().getString("uid");
            this.user = compat;
        } else if (user instanceof net.midanex.sdk.User.External) {
            User compat = new User();
            compat.uid = ((net.midanex.sdk.User.External) user).uid();
            compat.suffix = ((net.midanex.sdk.User.External) user).suffix();
            this.user = compat;
        } else if (user instanceof net.midanex.sdk.User.SixDigits) {
            User compat = new User();
            compat.suffix = ((net.midanex.sdk.User.SixDigits) user).suffix();
            compat.pin = ((net.midanex.sdk.User.SixDigits) user).pin();
            this.user = compat;
        } else {
            if (user != null) {
                User compat = new User();
                compat.uid = user.extras().getString("uid");
                this.user = compat;
            } else {
                this.user = null;
            }
        }
        // Fills battery, sim and wifi right away, so the snapshot is populated before start() is
        // ever called.
        refresh();
    }

    @NonNull
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("DeviceMonitoring{");
        sb.append("wifi=").append(wifi);
        sb.append(", user=").append(user);
        sb.append(", battery=").append(battery);
        sb.append(", sim=").append(sim);
        sb.append(", isMonitoring=").append(isMonitoring);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Each fetch may return null (permission, instant-app mode, radio off or disconnected), and
     * the null overwrites any earlier value.
     */
    private void refresh() {
        battery = Battery.fetch(context);
        sim = Sim.fetch(context);
        wifi = Wifi.fetch(context);
    }

    /**
     * Calling this a second time while monitoring does nothing, so receivers and the listener are
     * never registered twice.
     */
    private void startMonitoring() {
        if (isMonitoring) return;
        context.registerReceiver(batteryReceiver, Battery.getIntentFilter());
        context.registerReceiver(wifiReceiver, Wifi.getIntentFilter());
        final TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Sim.LISTEN combines data-connection, service-state and signal-strength events, and all
        // three are routed to simListener.
        manager.listen(simListener, Sim.LISTEN);
        // The flag is set before refresh() and trigger(), so the peer is sent the current state at
        // once instead of waiting for the first broadcast.
        isMonitoring = true;
        refresh();
        trigger(); // NOTE: force to refresh
    }

    private void stopMonitoring() {
        if (!isMonitoring) return;
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the isMonitoring guard above is what keeps a second stop() call from
        // failing.
        context.unregisterReceiver(batteryReceiver);
        context.unregisterReceiver(wifiReceiver);
        final TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        manager.listen(simListener, PhoneStateListener.LISTEN_NONE);
        isMonitoring = false;
    }

    /**
     * If connected with a call, it notifies the peer with the current device status.
     */
    private void trigger() {
        // Both checks must pass: the current call must be ACTIVE and the client CONNECTED;
        // otherwise nothing is sent and the change is only kept locally.
        final Rtcc client = Rtcc.instance();
        final Call call = client.call().get();
        if (call == null || call.status() != Call.Status.ACTIVE) {
            return;
        }
        if (client.status() != Rtcc.Status.CONNECTED) {
            return;
        }
        // The whole object is serialized, so the peer always receives the full current snapshot
        // (wifi, user, battery, sim), never just the part that changed.
        DataChannelAction.DEVICE_STATUS.send(Moshi.toJson(DeviceMonitoring.class, this));
    }

    @Transient
    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A battery broadcast is reported only when the parsed level, charging flag or plug
            // type differ from the stored Battery.
            final Battery next = Battery.extract(intent);
            if (!Battery.update(DeviceMonitoring.this, next)) return;
            reportChange(DeviceMonitoring.this);
        }
    };

    @Transient
    private final BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Network-state broadcasts carry a NetworkInfo, while RSSI or Wi-Fi-enabled broadcasts
            // do not. Only a NetworkInfo of a type other than Wi-Fi is dropped; broadcasts without
            // one fall through.
            final Parcelable parcelable = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (parcelable instanceof NetworkInfo) {
                // NOTE: discard no-wifi broadcast
                if (((NetworkInfo) parcelable).getType() != ConnectivityManager.TYPE_WIFI) {
                    return;
                }
            }
            // When there is no NetworkInfo, null is passed, so Wifi.fetch skips its
            // connected-or-connecting check and relies on the WifiManager state alone.
            final Wifi next = Wifi.fetch(context, parcelable instanceof NetworkInfo ? (NetworkInfo) parcelable : null);
            if (Wifi.update(DeviceMonitoring.this, next)) {
                reportChange(DeviceMonitoring.this);
            }
        }
    };

    @SuppressLint("StaticFieldLeak")
    @Transient
    private final PhoneStateListener simListener = new PhoneStateListener() {
        // Caches the last SignalStrength so that data-connection and service-state callbacks can
        // rebuild Sim with the latest level; it stays null until the first signal callback, which
        // makes the strength default to 4.
        SignalStrength signalStrength;

        @Override
        public void onDataConnectionStateChanged(int state, int networkType) {
            super.onDataConnectionStateChanged(state, networkType);
            // Sim.fetch returns null when mobile data is not connected, and Sim.update turns a
            // change from a stored Sim to null into a reported change.
            final Sim next = Sim.fetch(context, signalStrength);
            if (!Sim.update(DeviceMonitoring.this, next)) return;
            reportChange(DeviceMonitoring.this);
        }

        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            super.onServiceStateChanged(serviceState);
            final Sim next = Sim.fetch(context, signalStrength);
            if (!Sim.update(DeviceMonitoring.this, next)) return;
            reportChange(DeviceMonitoring.this);
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            // Stored before fetching, so later callbacks of the other two kinds reuse this value.
            this.signalStrength = signalStrength;
            final Sim next = Sim.fetch(context, signalStrength);
            if (!Sim.update(DeviceMonitoring.this, next)) return;
            reportChange(DeviceMonitoring.this);
        }
    };

    /**
     * If connected with a call, it reports the device status to the peer.
     */
    public static void trigger(@Nullable DeviceMonitoring deviceMonitoring) {
        if (deviceMonitoring == null) return;
        deviceMonitoring.trigger();
    }

    /**
     * These static accessors and the setters below are the path the nested update() methods use to
     * read and replace the private fields.
     */
    public static Battery getBattery(DeviceMonitoring deviceMonitoring) {
        return deviceMonitoring.battery;
    }

    public static Context getContext(DeviceMonitoring deviceMonitoring) {
        return deviceMonitoring.context;
    }

    public static Sim getSim(DeviceMonitoring deviceMonitoring) {
        return deviceMonitoring.sim;
    }

    /**
     * It creates a {@link DeviceMonitoring}.
     *
     * @param context Context whose application context is kept.
     * @param user    The user to be reported to the peer.
     * @return The instance
     */
    public static DeviceMonitoring create(Context context, net.midanex.sdk.User user) {
        return new DeviceMonitoring(context, user);
    }

    public static Wifi getWifi(DeviceMonitoring deviceMonitoring) {
        return deviceMonitoring.wifi;
    }

    /**
     * Replaces the value without reporting it; callers that want the peer told must call
     * reportChange() afterwards.
     */
    public static void setBattery(DeviceMonitoring deviceMonitoring, Battery battery) {
        deviceMonitoring.battery = battery;
    }

    public static void setSim(DeviceMonitoring deviceMonitoring, Sim sim) {
        deviceMonitoring.sim = sim;
    }

    public static void setWifi(DeviceMonitoring deviceMonitoring, Wifi wifi) {
        deviceMonitoring.wifi = wifi;
    }

    /**
     * If connected with a call, it reports the device status to the peer.
     */
    public static void reportChange(DeviceMonitoring deviceMonitoring) {
        deviceMonitoring.trigger();
    }

    /**
     * It starts listening to battery, wifi and sim changes.
     */
    public static void start(@Nullable DeviceMonitoring deviceMonitoring) {
        if (deviceMonitoring == null) return;
        deviceMonitoring.startMonitoring();
    }

    /**
     * It stops listening to battery, wifi and sim changes.
     */
    public static void stop(@Nullable DeviceMonitoring deviceMonitoring) {
        if (deviceMonitoring == null) return;
        deviceMonitoring.stopMonitoring();
    }

    /**
     * Serialized subset of the local user: uid for internal or external users, suffix for external
     * and six-digit users, and pin only for six-digit users. Fields not set stay null.
     */
    public static class User {
        @Json(name = "pin")
        String pin;
        @Json(name = "suffix")
        String suffix;
        @Json(name = "uid")
        String uid;

        private User() {
        }

        @NonNull
        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder();
            sb.append("User{");
            sb.append("uid='").append(uid).append('\'');
            sb.append(", suffix='").append(suffix).append('\'');
            sb.append(", pin='").append(pin).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

    public static class Wifi {
        /**
         * Network state, Wi-Fi enabled state, RSSI and general connectivity broadcasts all reach
         * wifiReceiver, so signal-level changes alone can trigger a report.
         */
        static private final IntentFilter INTENT_FILTER = new IntentFilter() {{
            addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            addAction(WifiManager.RSSI_CHANGED_ACTION);
            addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        }};
        /**
         * Ssid connected to.
         */
        @Json(name = "ssid")
        final String ssid;

        /**
         * Wifi connection speed in {@link WifiInfo#LINK_SPEED_UNITS}
         */
        @Json(name = "speed")
        final String speed;

        /**
         * It is the signal strength from 0 to 4.
         */
        @IntRange(from = 0, to = 4)
        @Json(name = "strength")
        final int strength;

        /**
         * The SSID comes from WifiInfo and is wrapped in double quotes when it is UTF-8. For
         * example, "\"Home\"" is stored as Home, an unknown SSID is stored as an empty string, and
         * null stays null. A link speed of 54 becomes "54 Mbps", while 0 or a negative speed gives
         * null.
         */
        private Wifi(@Nullable String ssid, int speed, @IntRange(from = 0, to = 4) int strength) {
            this.ssid = ssid == null ? null : (isUnknownSsid(ssid) ? "" : ssid.replaceAll("^\"(.*)\"$", "$1"));
            this.speed = speed > 0 ? (speed + " Mbps") : null;
            this.strength = strength;
        }

        /**
         * Both forms are what WifiInfo.getSSID can return when the real SSID is not available.
         */
        private static boolean isUnknownSsid(String ssid) {
            return "<unknown ssid>".equals(ssid) || "0x".equals(ssid);
        }

        @Nullable
        public static Wifi fetch(Context context) {
            return fetch(context, null);
        }

        /**
         * Returns true whenever the stored value changes. For example, a stored Wifi followed by
         * null counts as a change, because equals(null) is false, and null is stored. Two nulls or
         * two equal values leave the field unchanged and return false.
         */
        public static boolean update(@NonNull DeviceMonitoring deviceMonitoring, Wifi wifi) {
            if (DeviceMonitoring.getWifi(deviceMonitoring) == null && wifi == null) {
                return false;
            }
            if (DeviceMonitoring.getWifi(deviceMonitoring) == null || !DeviceMonitoring.getWifi(deviceMonitoring).equals(wifi)) {
                DeviceMonitoring.setWifi(deviceMonitoring, wifi);
                return true;
            }
            return false;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Wifi wifi = (Wifi) o;

            // Equality covers all three serialized fields, so an RSSI change that moves the 0–4
            // level counts as a change, while a finer RSSI fluctuation within the same level does
            // not.
            if (strength != wifi.strength) return false;
            if (ssid != null ? !ssid.equals(wifi.ssid) : wifi.ssid != null) return false;
            return speed != null ? speed.equals(wifi.speed) : wifi.speed == null;
        }

        @Override
        public int hashCode() {
            int result = ssid != null ? ssid.hashCode() : 0;
            result = 31 * result + (speed != null ? speed.hashCode() : 0);
            result = 31 * result + strength;
            return result;
        }

        @NonNull
        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder();
            sb.append("Wifi{");
            sb.append("ssid='").append(ssid).append('\'');
            sb.append(", speed='").append(speed).append('\'');
            sb.append(", strength=").append(strength);
            sb.append('}');
            return sb.toString();
        }

        @Nullable
        public static Wifi fetch(Context context, NetworkInfo networkInfo) {
            // NOTE: not supported by instant apps
            if (InstantAppWrapper.isInstantApp(context)) {
                return null;
            }
            // Each of the following conditions yields null: instant-app mode, Wi-Fi switched off,
            // Wi-Fi not fully in WIFI_STATE_ENABLED, a given NetworkInfo that is neither connected
            // nor connecting, or no connection info.
            final WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            final boolean enabled = manager.isWifiEnabled();
            final int state = manager.getWifiState();
            if (!enabled) {
                return null; // NOTE: wifi is not enabled
            }
            if (state != WifiManager.WIFI_STATE_ENABLED) {
                return null; // NOTE: wifi is not enabled
            }
            if (networkInfo != null) {
                if (!networkInfo.isConnectedOrConnecting()) {
                    return null; // NOTE: wifi is not connected or is not connecting
                }
            }
            final WifiInfo info = manager.getConnectionInfo();
            if (info == null) {
                return null; // NOTE: wifi is not connected or is not connecting
            }
            final String ssid = info.getSSID();
            final int speed = info.getLinkSpeed();
            // calculateSignalLevel with 5 levels maps the RSSI onto 0..4, matching the declared
            // range of strength.
            final int strength = WifiManager.calculateSignalLevel(info.getRssi(), 5);
            // Null only when both the SSID and the speed are unknown; a known speed with a hidden
            // SSID still produces a Wifi whose ssid is an empty string.
            if (isUnknownSsid(ssid) && speed == WifiInfo.LINK_SPEED_UNKNOWN) {
                return null; // NOTE: no usable connection info
            }
            return new Wifi(ssid, speed, strength);
        }

        public static IntentFilter getIntentFilter() {
            return INTENT_FILTER;
        }
    }

    public static class Battery {
        /**
         * It reports remaining battery life in percentage points between 0 and 100.
         */
        @IntRange(from = 0, to = 100)
        @Json(name = "level")
        final int level;

        /**
         * It reports true if device is charging, false otherwise.
         */
        @Json(name = "charging")
        final boolean charging;

        /**
         * Battery charging modes.
         */
        @Nullable
        @Json(name = "plugged")
        final Plugged plugged;

        private Battery(@IntRange(from = 0, to = 100) int level, boolean charging, @Nullable Plugged plugged) {
            this.level = level;
            this.charging = charging;
            this.plugged = plugged;
        }

        @Nullable
        public static Battery extract(Intent intent) {
            if (intent == null) return null;
            // Converts the raw level to percent with integer division. For example, level 45 and
            // scale 50 give 45*100/50 = 90, level 2 and scale 3 give 66, and a missing level extra
            // gives 0.
            final int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
                    * 100 / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            final int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // A full battery counts as charging as well, so a device that stays plugged in at 100%
            // reports charging=true.
            final boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING
                    || status == BatteryManager.BATTERY_STATUS_FULL;
            final int rawPlugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            // Plug sources other than USB, AC or wireless, and the -1 default when unplugged, are
            // all mapped to null.
            final Plugged plugged = rawPlugged == BatteryManager.BATTERY_PLUGGED_USB ? Plugged.USB
                    : (rawPlugged == BatteryManager.BATTERY_PLUGGED_AC ? Plugged.AC
                    : (rawPlugged == BatteryManager.BATTERY_PLUGGED_WIRELESS ? Plugged.WIRELESS
                    : null));
            return new Battery(level, charging, plugged);
        }

        /**
         * Same change rule as Wifi.update: true when the stored Battery is replaced, including
         * when it is replaced by null.
         */
        public static boolean update(@NonNull DeviceMonitoring deviceMonitoring, Battery battery) {
            if (DeviceMonitoring.getBattery(deviceMonitoring) == null && battery == null) {
                return false;
            }
            if (DeviceMonitoring.getBattery(deviceMonitoring) == null || !DeviceMonitoring.getBattery(deviceMonitoring).equals(battery)) {
                DeviceMonitoring.setBattery(deviceMonitoring, battery);
                return true;
            }
            return false;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Battery battery = (Battery) o;

            if (level != battery.level) return false;
            if (charging != battery.charging) return false;
            return plugged == battery.plugged;
        }

        @Override
        public int hashCode() {
            int result = level;
            result = 31 * result + (charging ? 1 : 0);
            result = 31 * result + (plugged != null ? plugged.hashCode() : 0);
            return result;
        }

        @NonNull
        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder();
            sb.append("Battery{");
            sb.append("level=").append(level);
            sb.append(", charging=").append(charging);
            sb.append(", plugged=").append(plugged);
            sb.append('}');
            return sb.toString();
        }

        public enum Plugged {
            @Json(name = "AC")
            AC,
            @Json(name = "USB")
            USB,
            @Json(name = "WIRELESS")
            WIRELESS
        }

        /**
         * ACTION_BATTERY_CHANGED is a sticky broadcast, which is why fetch() can read the current
         * state without a receiver.
         */
        static final private IntentFilter INTENT_FILTER = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

        @Nullable
        public static Battery fetch(Context context) {
            // Registering a null receiver only returns the last sticky battery Intent, or null if
            // there is none, and extract passes that null through.
            return extract(context.registerReceiver(null, INTENT_FILTER));
        }

        public static IntentFilter getIntentFilter() {
            return INTENT_FILTER;
        }
    }

    public static class Sim {
        /**
         * These three event kinds feed the three callbacks of simListener; other telephony events
         * are never delivered to it.
         */
        static final int LISTEN = PhoneStateListener.LISTEN_DATA_CONNECTION_STATE
                | PhoneStateListener.LISTEN_SERVICE_STATE
                | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS;
        /**
         * It contains the network operator name.
         */
        @Json(name = "carrier")
        @Nullable
        final String carrier;
        /**
         * Type of mobile infrastructure that makes the radio communicate.
         */
        @NonNull
        @Json(name = "type")
        final Type type;
        /**
         * Mobile signal strength from 0 (weak) to 4 (strong).
         */
        @IntRange(from = 0, to = 4)
        @Json(name = "strength")
        final int strength;
        /**
         * Used as the strength when no SignalStrength is available yet or reading its level
         * throws, so before the first signal callback the peer sees the strongest level, 4.
         */
        private static final int DEFAULT_SIGNAL_STRENGTH_VALUE = 4;

        private Sim(@NonNull Type type, @Nullable String carrier, int strength) {
            this.carrier = carrier;
            this.type = type;
            this.strength = strength;
        }

        @Nullable
        public static Sim fetch(Context context) {
            return fetch(context, null);
        }

        /**
         * The permission check uses the Rtcc singleton's context, not the caller's. Instant-app
         * mode, or a denied READ_PHONE_STATE on API 30 and above, skips the network-type query and
         * yields UNKNOWN.
         */
        private static Type findMobileType(TelephonyManager manager) {
            Context context = Rtcc.instance().context();
            if (!InstantAppWrapper.isInstantApp(context) && (!SdkUtilsKt.isAtLeastSdk30()
                    || context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_DENIED)) {
                switch (manager.getNetworkType()) {
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                        return Type.UNKNOWN;
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_GSM:
                        return Type._2G;
                    // The default label sits in the 3G group, so any network type not listed here
                    // falls through and is reported as 3G rather than UNKNOWN.
                    default:
                    case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        return Type._3G;
                    case 19: // NOTE: LTE carrier aggregation, not public in the SDK
                    case TelephonyManager.NETWORK_TYPE_IWLAN:
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return Type._4G;
                    case TelephonyManager.NETWORK_TYPE_NR:
                        return Type._5G;
                }
            }
            return Type.UNKNOWN;
        }

        /**
         * @return true if there has been any change.
         */
        public static boolean update(DeviceMonitoring deviceMonitoring, Sim next) {
            if (DeviceMonitoring.getSim(deviceMonitoring) == null && next == null) {
                return false;
            }
            // As with Wifi and Battery, a stored Sim replaced by null (data disconnected) counts
            // as a change and is reported.
            if (DeviceMonitoring.getSim(deviceMonitoring) == null || !DeviceMonitoring.getSim(deviceMonitoring).equals(next)) {
                DeviceMonitoring.setSim(deviceMonitoring, next);
                return true;
            }
            return false;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Sim sim = (Sim) o;

            if (strength != sim.strength) return false;
            if (carrier != null ? !carrier.equals(sim.carrier) : sim.carrier != null) return false;
            return type == sim.type;
        }

        @Override
        public int hashCode() {
            int result = carrier != null ? carrier.hashCode() : 0;
            result = 31 * result + type.hashCode();
            result = 31 * result + strength;
            return result;
        }

        @Override
        public String toString() {
            return "Sim{" +
                    "carrier='" + carrier + '\'' +
                    ", type=" + type +
                    ", strength=" + strength +
                    '}';
        }

        @Nullable
        public static Sim fetch(Context context, SignalStrength signalStrength) {
            final TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager == null) {
                return null;
            }
            // NOTE: get network cell type
            final Type type = findMobileType(manager);
            if (type == null) {
                return null;
            }
            // NOTE: check if sim is active in order to be process the connection data
            final int state;
            // getDataState can throw SecurityException when phone-state permission is missing;
            // that case is treated like having no mobile data.
            try {
                state = manager.getDataState();
            } catch (SecurityException e) {
                e.printStackTrace();
                return null;
            }
            // Only an established data connection yields a Sim; connecting, suspended or
            // disconnected states all leave sim null.
            if (state != TelephonyManager.DATA_CONNECTED) {
                return null; // NOTE: sim is not connected
            }
            final String carrier = manager.getNetworkOperatorName();
            final int strength = Sim.findSignalStrength(signalStrength);
            return new Sim(type, carrier, strength);
        }

        @TargetApi(Build.VERSION_CODES.M)
        public static int findSignalStrength(SignalStrength signalStrength) {
            try {
                // SignalStrength.getLevel returns 0..4 and needs API 23; any exception, including
                // on older platforms, falls back to 4.
                return signalStrength != null ? signalStrength.getLevel() : DEFAULT_SIGNAL_STRENGTH_VALUE;
            } catch (Exception e) {
                return DEFAULT_SIGNAL_STRENGTH_VALUE;
            }
        }
    }

    public enum Type {
        @Json(name = "2G")
        _2G,
        @Json(name = "3G")
        _3G,
        @Json(name = "4G")
        _4G,
        @Json(name = "5G")
        _5G,
        @Json(name = "WIFI")
        WIFI,
        @Json(name = "UNKNOWN")
        UNKNOWN
    }
}
