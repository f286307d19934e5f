/*
 * Collects OS, hardware and app details and serializes them to JSON through Moshi, using the keys
 * in the @Json annotations. Os and Hardware read Build constants and the SDK level in field
 * initializers when Properties is constructed. App needs the Context for its name, version and
 * package.
 */
package com.lanmezo.universal.internal.util;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.lanmezo.pratik.extensions.ContextExtensionsKt;
import com.lanmezo.pratik.utils.SdkUtilsKt;
import com.lanmezo.universal.model.Moshi;
import com.squareup.moshi.Json;

public final class Properties {

  @Json(name = "os") private final Os os = new Os();

  @Json(name = "hardware") private final Hardware hardware = new Hardware();

  @Json(name = "app") private final App app;

  public Properties(@NonNull Context context) {
    app = new App(context);
  }

  /**
   * Output is nested like
   * {"os":{"name":"android","version":{...}},"hardware":{...},"app":{"name":...,"version":{...},"packagename":...}}.
   */
  public String toJson() {
    return Moshi.toJson(Properties.class, this);
  }

  public static class Os {

    @Json(name = "name") private final String name = "android";

    @Json(name = "version") private final Version version = new Version();

    public static class Version {

      @Json(name = "name") private final String name = Build.VERSION.RELEASE;

      /**
       * API level as an integer, beside the readable release string above.
       */
      @Json(name = "code") private final int code = SdkUtilsKt.sdkVersion();

    }

  }

  public static class Hardware {

    @Json(name = "manufacturer") private final String manufacturer = Build.MANUFACTURER;

    @Json(name = "brand") private final String brand = Build.BRAND;

    @Json(name = "model") private final String model = Build.MODEL;

  }

  public static class App {

    @Json(name = "name") private final String name;

    @Json(name = "version") private final Version version;

    @Json(name = "packagename") private final String packageName;

    /**
     * Private, so App is built only inside Properties, from the context passed to its constructor.
     */
    private App(@NonNull Context context) {
      name = net.midanex.sdk.util.Utils.appName(context);
      version = new Version(context);
      packageName = context.getPackageName();
    }

    public static class Version {

      @Json(name = "name") private final String name;

      @Json(name = "code") private final int code;

      private Version(@NonNull Context context) {
        name = ContextExtensionsKt.appVersionName(context);
        code = net.midanex.sdk.util.Utils.appVersionCode(context);
      }

    }

  }

}
