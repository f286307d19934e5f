/*
 * Stores a Date in SharedPreferences as a long holding epoch milliseconds, under the key inherited
 * from GenericPreference.
 */
package com.lanmezo.universal.agent;

import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.lanmezo.universal.preferences.GenericPreference;

import java.util.Date;

public class DatePreference extends GenericPreference<Date> {

  @Nullable
  @Override
  public Date get() {
    // Checking contains first makes an absent key return defaultValue; otherwise the 0L fallback
    // would come back as a real date at epoch zero.
    if (!preferences.contains(key)) {
      return defaultValue;
    }
    return new Date(preferences.getLong(key, 0L));
  }

  @Override
  public void set(@Nullable Date value) {
    // A null value removes the key, so the next get returns defaultValue. apply() writes in the
    // background without reporting failure.
    if (value == null) {
      delete();
    } else {
      preferences.edit().putLong(key, value.getTime()).apply();
    }
  }

  public DatePreference(SharedPreferences preferences, String key) {
    super(preferences, key);
  }
}
