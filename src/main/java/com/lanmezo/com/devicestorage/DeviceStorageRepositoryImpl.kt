/*
 * Stores strings in an injected SharedPreferences, with every write going through edit() and
 * apply(). clean() scans keys ending in ":session" and reads data.attributes.expiresAt from each
 * Base64-encoded JSON value. Once that time has passed, it removes the session together with its
 * ":context" and ":taskQueue" entries.
 */
package com.lanmezo.com.devicestorage

import android.content.SharedPreferences
import android.util.Base64
import com.lanmezo.com.devicestorage.di.DeviceStoragePreferences
import com.lanmezo.pratik.logs.Logger
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import org.json.JSONException
import org.json.JSONObject

internal class DeviceStorageRepositoryImpl @Inject constructor(
    @DeviceStoragePreferences
    private val preferences: SharedPreferences
): DeviceStorageRepository {

    /**
     * An entry whose value fails Base64, JSON or date parsing is logged and kept, and a missing or
     * empty expiresAt also keeps it.
     */
    override fun clean() {
        preferences
            .all
            .keys
            .filter { key -> """^(.*):session${'$'}""".toRegex().matches(key) }
            .forEach { key ->
                preferences.getString(key, null)?.also { lock ->
                    val base64DecodedString = try {
                        String(Base64.decode(lock, Base64.DEFAULT), Charsets.UTF_8)
                    } catch (t: IllegalArgumentException) {
                        Logger.e("unable to parse base64 file for key $key", t)
                        return@also
                    }
                    try {
                        // read the 'expiresAt' property of data.attributes
                        val expDateString =
                            JSONObject(base64DecodedString).optJSONObject("data")
                                ?.optJSONObject("attributes")
                                ?.optString("expiresAt")

                        // The date is parsed in the default time zone. An expiry equal to the
                        // current millisecond already counts as expired, and a null parse result
                        // counts as never expiring.
                        if (!expDateString.isNullOrEmpty()
                            && (SimpleDateFormat(
                                "yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US
                            ).parse(expDateString)?.time ?: Long.MAX_VALUE) <= Date().time
                        ) {
                            // Sibling keys are derived by swapping the suffix: "user:session" also
                            // removes "user:context" and "user:taskQueue".
                            preferences
                                .edit()
                                .remove(key)
                                .remove(key.replace(":session", ":context"))
                                .remove(key.replace(":session", ":taskQueue"))
                                .apply()
                        }
                    } catch (t: JSONException) {
                        Logger.e("unable to convert jsonString in JsonObject", t)
                        return@also
                    } catch (t: ParseException) {
                        Logger.e("unable to parse expiresAt for key $key", t)
                        return@also
                    }
                }
            }
    }

    override fun contains(key: String): Boolean {
        return preferences.contains(key)
    }

    override fun get(key: String): String {
        // A missing key and a stored null both throw, with the key as the exception message.
        return preferences.getString(key, null) ?: throw UnknownKeyException(key)
    }

    override fun remove(key: String) {
        preferences.edit().remove(key).apply()
    }

    override fun save(key: String, value: String) {
        preferences
            .edit()
            .putString(key, value)
            .apply()
    }

    /**
     * Matches anywhere in the key, not the whole key, so Regex("tmp") also removes "a:tmp:b". Each
     * matching key is removed with its own apply().
     */
    override fun remove(regex: Regex) {
        preferences
            .all
            .keys
            .filter { key -> regex.containsMatchIn(key) }
            .forEach { key -> preferences.edit().remove(key).apply() }
    }
}
