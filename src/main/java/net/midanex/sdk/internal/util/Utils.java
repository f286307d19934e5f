package net.midanex.sdk.internal.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;

import com.lanmezo.pratik.logs.Logger;

import java.io.File;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.URI;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.midanex.sdk.Rtcc;
import net.midanex.sdk.internal.RtccExceptions;
import net.midanex.sdk.util.FlipTable;
import net.midanex.sdk.util.OldLogger;

/**
 * Miscellaneous Android and UI utility methods.
 */
public final class Utils {

  /**
   * An enumeration of the types of networks through which a device can connect.
   */
  public enum NetworkType {
    /**
     * Each value is the label reported for that network type; UNKNOWN has none.
     */
    UNKNOWN(""),
    MOBILE_2G("2G"),
    MOBILE_3G("3G"),
    MOBILE_4G("4G"),
    MOBILE_5G("5G"),
    WIFI("wifi");

    @NonNull
    public final String value;

    NetworkType(@NonNull String value) {
      this.value = value;
    }
  }

  /**
   * Creates an ID associated with this installation
   *
   * @param context the android context to store the ID.
   *
   * @return the stored ID, or a newly generated one.
   */
  @SuppressLint("TrulyRandom")
  public static int installId(@NonNull Context context) {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    final String key = "ID";
    // -1 marks a missing value. Any stored value outside 0 to 46655 is replaced, so the result is
    // always in that range.
    int id = preferences.getInt(key, -1);
    if (id < 0 || id >= 46656) {
      // The new ID is persisted asynchronously with apply(), so a concurrent first call could
      // produce a different value.
      id = new SecureRandom().nextInt(46656);
      preferences.edit().putInt(key, id).apply();
    }
    return id;
  }

  /**
   * Returns the device name.
   *
   * @param context the android context.
   *
   * @return the device name.
   */
  public static String hardware(Context context) {
    return net.midanex.sdk.util.Utils.deviceName(context);
  }

  /**
   * Returns the network carrier (or provider) name (if available).
   *
   * @param context the android context to retrieve a telephony manager.
   *
   * @return the carrier name.
   */
  @NonNull
  public static String networkCarrier(@NonNull Context context) {
    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    return tm.getNetworkOperatorName();
  }

  /**
   * Returns the {@link NetworkType} the device is currently connected.
   *
   * @param context the android context to retrieve a telephony manager.
   *
   * @return the {@link NetworkType} the device is currently connected or, if not connected or if
   * permission is denied - {@link NetworkType#UNKNOWN}.
   */
  @NonNull
  public static NetworkType networkType(@NonNull Context context) {
    int permStatus = context.checkPermission(Manifest.permission.ACCESS_NETWORK_STATE, Process.myPid(), Process.myUid());
    final boolean hasPermissionNetState = (permStatus == PackageManager.PERMISSION_GRANTED);
    permStatus = context.checkPermission(Manifest.permission.READ_PHONE_STATE, Process.myPid(), Process.myUid());
    final boolean hasPermissionPhoneState = (permStatus == PackageManager.PERMISSION_GRANTED);
    // Both permissions are needed: one for the connectivity query and one for the telephony
    // network type. If either is missing, UNKNOWN is returned without any query.
    if (!hasPermissionNetState || !hasPermissionPhoneState) {
      return NetworkType.UNKNOWN;
    }
    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = connectivityManager.getActiveNetworkInfo();
    if (info == null || !info.isConnected()) {
      return NetworkType.UNKNOWN;
    }
    switch (info.getType()) {
      default:
        return NetworkType.UNKNOWN;
      case ConnectivityManager.TYPE_WIFI:
      // Ethernet and WiMAX are reported with the same label as Wi-Fi.
      case ConnectivityManager.TYPE_ETHERNET:
      case ConnectivityManager.TYPE_WIMAX:
        return NetworkType.WIFI;
      case ConnectivityManager.TYPE_MOBILE:
        TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        switch (tManager.getNetworkType()) {
          default:
            return NetworkType.UNKNOWN;
          // 3G
          case TelephonyManager.NETWORK_TYPE_UMTS://3
          case TelephonyManager.NETWORK_TYPE_EVDO_0://5
          case TelephonyManager.NETWORK_TYPE_EVDO_A://6
          case TelephonyManager.NETWORK_TYPE_HSDPA://8
          case TelephonyManager.NETWORK_TYPE_HSUPA://9
          case TelephonyManager.NETWORK_TYPE_HSPA://10
          case TelephonyManager.NETWORK_TYPE_EVDO_B://12
          case TelephonyManager.NETWORK_TYPE_EHRPD://14
          case TelephonyManager.NETWORK_TYPE_HSPAP://15
          case TelephonyManager.NETWORK_TYPE_TD_SCDMA://17
            return NetworkType.MOBILE_3G;

          // 2G
          case TelephonyManager.NETWORK_TYPE_GPRS://1
          case TelephonyManager.NETWORK_TYPE_EDGE://2
          case TelephonyManager.NETWORK_TYPE_CDMA://4
          case TelephonyManager.NETWORK_TYPE_1xRTT://7
          case TelephonyManager.NETWORK_TYPE_IDEN://11
          case TelephonyManager.NETWORK_TYPE_GSM://16
            return NetworkType.MOBILE_2G;

          // 4G
          case TelephonyManager.NETWORK_TYPE_LTE://13
          case TelephonyManager.NETWORK_TYPE_IWLAN://18
          // Raw value 19 has no named constant here and is grouped with LTE.
          case 19:
            return NetworkType.MOBILE_4G;
          case TelephonyManager.NETWORK_TYPE_NR://20
            return NetworkType.MOBILE_5G;
        }
    }
  }

  /**
   * Outputs the current Rtcc version and information to the logger.
   */
  public static void printVersion() {
    String[] headers = {"Rtcc", " \u00a9 2017 Example Corp "};
    String[][] data = {{"Type", "release"}, {"Version", Rtcc.VERSION_NAME + " (0)"}, {"Code", String.valueOf(Rtcc.VERSION_CODE)}, {"Date", "2024-02-16 09:36:50 UTC"}, {"Git", "#4e76c9c8"}};
    final String versionTable = FlipTable.of(headers, data);
    Logger.INSTANCE.i("Rtcc\n" + versionTable, null);
  }

  /**
   * Gets local device's IPv4 from the wlan or rmnet interfaces
   *
   * @param logger the logger used to report interface enumeration failures
   *
   * @return the wlan IPv4, else the rmnet IPv4, else loopback
   */
  public static String getLocalIp(@NonNull OldLogger logger) {
    // IPv4 only. When an interface has several addresses, the last one seen wins.
    String ret = null;
    Inet4Address prioLan = null;
    Inet4Address modemAddress = null;
    try {
      Enumeration<NetworkInterface> ifaces = NetworkInterface.getNetworkInterfaces();
      while (ifaces.hasMoreElements()) {
        NetworkInterface iface = ifaces.nextElement();
        String ifname = iface.getName();
        if (TextUtils.isEmpty(ifname))
          continue;
        Enumeration<InetAddress> addrs = iface.getInetAddresses();
        while (addrs.hasMoreElements()) {
          InetAddress addr = addrs.nextElement();
          if (!(addr instanceof Inet4Address)) {
            continue;
          } else if (ifname.startsWith("wlan")) {
            prioLan = (Inet4Address) addr;
            continue;
          } else if (ifname.startsWith("rmnet")) {
            modemAddress = (Inet4Address) addr;
          }
        }
      }
    } catch (SocketException e) {
      // If enumeration fails, whatever was found so far is still used, falling back to loopback.
      logger.e("getLocalIp()", e);
    }
    if (prioLan != null) {
      ret = prioLan.getHostAddress();
    } else if (modemAddress != null) {
      ret = modemAddress.getHostAddress();
    } else {
      ret = "127.0.0.1";
    }
    return ret;
  }

  /**
   * Consolidates duplicate UID input by removing duplicate entries from the array.
   *
   * @param UIDs a possibly duplicated array of UID strings
   *
   * @return the UIDs array with duplicates removed
   */
  @Nullable
  public static String[] consolidateUidInput(@Nullable String[] UIDs, @NonNull OldLogger logger) {
    if (UIDs == null) {
      return null;
    }

    // Duplicates are removed, but the set's iteration order does not keep the input order. A null
    // element survives as a single null.
    HashSet<String> set = new HashSet<>();
    for (String uid : UIDs)
      set.add(uid);
    return set.toArray(new String[set.size()]);
  }

  public static void debugProxy() {
    URI uri = URI.create("https://www.google.com");
    ProxySelector defaultProxySelector = ProxySelector.getDefault();
    // select() requires a URI with a scheme, so a fixed https URI is used to probe the default
    // selector.
    List<Proxy> proxyList = defaultProxySelector.select(uri);
    StringBuilder sb = new StringBuilder();
    for (Proxy proxy : proxyList) {
      SocketAddress addr = proxy.address();
      if (addr == null) {
        sb.append("Direct connection\n");
      } else {
        sb.append(proxy.toString());
        if (addr instanceof InetSocketAddress) {
          InetSocketAddress inetAddr = (InetSocketAddress) addr;
          sb.append(' ').append(inetAddr.getHostName()).append(':').append(inetAddr.getPort());
          if (inetAddr.isUnresolved()) {
            sb.append(" [unresolved]");
          } else {
            InetAddress inetAddress = inetAddr.getAddress();
            sb.append(" [").append(inetAddress.getHostAddress()).append(']');
          }
        }
        sb.append('\n');
      }
    }
    Logger.INSTANCE.d("ProxyDebug" + sb.toString(), null);
  }

  /**
   * Detects any differences between ABI packaged libraries.
   */
  public static void detectMissingNativeLibsFromAbi(Context context) {
    try {
      // The APK is opened as a zip so every packaged lib/<abi>/<name> entry can be listed; the
      // file is not closed here.
      ZipFile packagedApk = new ZipFile(context.getApplicationInfo().sourceDir);
      final String libPrefix = "lib/";
      File file;
      Set<String> uniqueLibBinaries = new HashSet<>();

      // ABI specific collections
      Map<String, Set<String>> abiLibBinaries = new HashMap<>();
      Enumeration<? extends ZipEntry> entries = packagedApk.entries();
      while (entries.hasMoreElements()) {
        ZipEntry entry = entries.nextElement();
        String entryName = entry.getName();
        if (!entryName.startsWith(libPrefix))
          continue;
        file = new File(entryName);
        // An entry exactly under lib/ would report its parent name as "lib" and appear as an extra
        // ABI.
        final String abiName = file.getParentFile().getName();
        if (!abiLibBinaries.containsKey(abiName)) {
          abiLibBinaries.put(abiName, new HashSet<>());
        }
        final String binaryName = file.getName();
        abiLibBinaries.get(abiName).add(binaryName);
        uniqueLibBinaries.add(binaryName);
      }

      // Skip if all ABIs package the same set of libraries
      Set<Set<String>> libCollections = new HashSet<>(abiLibBinaries.values());
      // A single distinct library set (including no libs at all) means every ABI packages the same
      // names, so nothing is logged.
      if (libCollections.size() <= 1)
        return;

      // Build table
      List<String> abis = new ArrayList<>(abiLibBinaries.keySet());
      Collections.sort(abis);
      final String[] headers = {"ABI", "Libs packaged in apk", "Libs missing"};
      String[][] data = new String[abis.size()][];
      for (int i = 0; i < abis.size(); i++) {
        String abi = abis.get(i);
        // Reported Libs
        List<String> reportedLibs = new ArrayList<>(abiLibBinaries.get(abi));
        Collections.sort(reportedLibs);
        // missing libs
        List<String> missingLibs = new ArrayList<>(uniqueLibBinaries);
        missingLibs.removeAll(reportedLibs);
        Collections.sort(missingLibs);

        data[i] = new String[]{abi, reportedLibs.toString(), missingLibs.toString()};
      }
      final String abiIncompatibilityWarning = FlipTable.of(headers, data);
      OldLogger.get(OldLogger.Internal.ENGINE)
          .w("Some libraries are missing from supported ABIs!\n" + abiIncompatibilityWarning);
    } catch (IOException e) {
      // no-op
    }
  }

  /**
   * Finds the device type from the smallest screen width in dp.
   *
   * @param ctx the context to retrieve the display.
   *
   * @return 5 if the smallest width is at least 600dp, 6 otherwise.
   */
  public static int findDeviceType(@NonNull Context ctx) {
    Display display = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    DisplayMetrics displayMetrics = new DisplayMetrics();
    display.getRealMetrics(displayMetrics);
    int width = displayMetrics.widthPixels;
    int height = displayMetrics.heightPixels;
    float density = displayMetrics.density;
    // Pixels are divided by density to get dp. Example: 1080 px at density 3.0 is 360dp, which
    // gives 6.
    float dpWidth = width / density;
    float dpHeight = height / density;
    float smallestWidth = Math.min(dpWidth, dpHeight);
    // Both thresholds return 5, so any smallest width of at least 600dp gives 5.
    if (smallestWidth >= 720) {
      return 5;
    } else if (smallestWidth >= 600) {
      return 5;
    } else {
      return 6;
    }

  }

  /**
   * Builds an exception describing the native library directory and the available ABI buckets.
   */
  public static RuntimeException throwAbiIncompatibilityError(Context context, UnsatisfiedLinkError e) {
    final String libs = "libRtcc.so";
    final String libDirPath = context
        .getApplicationInfo().nativeLibraryDir;
    // Detect missing libraries
    final File bucket = new File(libDirPath);
    StringBuilder sb = new StringBuilder("Unable to load Rtcc native library [" + libs + "] from [" + libDirPath + "]");

    final String[] list = bucket.list();
    // Describe the bucket the loader used
    sb.append("\nBucket [").append(bucket.getName()).append("] is ");
    // list() returns null when the directory is absent or unreadable, and that case is reported as
    // empty.
    if (list == null) {
      sb.append("empty");
    } else {
      sb.append("forced by ").append(Arrays.toString(list));
    }

    // print available ABIs data for any further inspection
    File abisRoot = bucket.getParentFile();
    File[] abis = abisRoot.listFiles();
    // The ABI listing is added only when the parent holds more than one directory.
    if (abis != null && abis.length > 1) {
      sb.append("\nAvailable ABI buckets: [");
      for (int i = 0; i < abis.length; i++) {
        File f = abis[i];
        sb.append(f.getName()).append(" -> ").append(Arrays.toString(f.list()));
        if (i < abis.length - 1) {
          sb.append(", ");
        }
      }
      sb.append("]");
    }
    sb.append("\nPlease consider ABI filtering solutions: [packagingOptions], [APK splits] or [abiFilters]");
    RuntimeException t = RtccExceptions.newRuntimeException(sb.toString());
    // The original link error is chained as the cause so its message and stack are kept.
    t.initCause(e);
    return t;
  }

  private Utils() {
  }

}
