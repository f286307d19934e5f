package com.lanmezo.universal.preferences;

import android.content.SharedPreferences;

import androidx.annotation.Nullable;

/**
 * A persistent {@link Enum} value.
 *
 * @param <T> type of the Enum
 */
public class EnumPreference<T extends Enum<T>> extends BasePreference {

    @Nullable
    private final T defaultValue;

    private final Class<T> enumType;

    public EnumPreference(final SharedPreferences preferences, final Class<T> type, final String key) {
        this(preferences, type, key, null);
    }

    public EnumPreference(final SharedPreferences preferences, final Class<T> type, final String key, @Nullable final T defaultValue) {
        super(preferences, key);
        this.defaultValue = defaultValue;
        this.enumType = type;
    }

    /**
     * Delete this preference's value.
     */
    @Override
    public void delete() {
        preferences.edit().remove(key).apply();
    }

    /**
     * Read the enum value of this preference.
     *
     * @return this preference's {@link T} value
     */
    @Nullable
    public T get() {
        // A missing key reads as the empty string, which matches no constant, so the lookup fails
        // and the default is returned.
        final String string = preferences.getString(key, "");
        T value = null;
        // Enum.valueOf throws on a name that no constant has, for example one removed or renamed
        // after it was stored; the exception is swallowed so get() falls back to the default.
        try {
            value = Enum.valueOf(enumType, string);
        } catch (final Exception exception) {
        }
        return value == null ? defaultValue : value;
    }

    /**
     * @return {@code true} if and only if this preference's value has been set.
     */
    @Override
    public boolean isSet() {
        return preferences.contains(key);
    }

    /**
     * Set this preference's value.
     *
     * @param value new value of this preference (nullable)
     */
    public void set(@Nullable T value) {
        // Storing null for the key removes it, so set(null) leaves isSet() false and get()
        // returning the default.
        preferences.edit().putString(key, value == null ? null : value.name()).apply();
    }

}
