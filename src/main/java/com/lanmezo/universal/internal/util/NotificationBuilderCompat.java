/*
 * Fills notification subtext fields in a way that depends on the SDK level.
 */
package com.lanmezo.universal.internal.util;

import androidx.core.app.NotificationCompat;

import com.lanmezo.pratik.utils.SdkUtilsKt;

public final class NotificationBuilderCompat {

  public static void setContentInfo(NotificationCompat.Builder builder, CharSequence info) {
    if(SdkUtilsKt.isAtLeastSdk24()) {
      builder.setSubText(info);
    } else {
      builder.setContentInfo(info);
    }
  }

  public static void setNumber(NotificationCompat.Builder builder, int number) {
    if(SdkUtilsKt.isAtLeastSdk24()) {
      // On API 24 and later the count becomes subtext, e.g. 3 becomes "3", and it replaces any
      // text set by setContentInfo.
      builder.setSubText(String.valueOf(number));
    } else {
      builder.setNumber(number);
    }
  }

  private NotificationBuilderCompat() {

  }
}
