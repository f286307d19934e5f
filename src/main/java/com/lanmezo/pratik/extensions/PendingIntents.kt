/*
 * Wraps the three PendingIntent factories so activity, broadcast and service intents all pass
 * their flags through getFlags, which adds FLAG_IMMUTABLE when isAtLeastSdk23() returns true and
 * otherwise leaves the caller's flags unchanged.
 */
@file:JvmName("PendingIntents")

package com.lanmezo.pratik.extensions

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.lanmezo.pratik.utils.isAtLeastSdk23

fun Context.getCompatPendingIntentActivity(
    requestCode: Int,
    intent: Intent,
    flags: Int
): PendingIntent {
    return PendingIntent.getActivity(this, requestCode, intent, getFlags(flags))
}

fun Context.getCompatPendingIntentBroadcast(
    requestCode: Int,
    intent: Intent,
    flags: Int
): PendingIntent {
    return PendingIntent.getBroadcast(this, requestCode, intent, getFlags(flags))
}

fun Context.getCompatPendingIntentService(
    requestCode: Int,
    intent: Intent,
    flags: Int
): PendingIntent {
    return PendingIntent.getService(this, requestCode, intent, getFlags(flags))
}

private fun getFlags(flags: Int): Int {
    return when {
        // The bitwise or keeps every flag the caller set; for example, FLAG_UPDATE_CURRENT stays
        // set alongside the immutable bit.
        isAtLeastSdk23() -> flags or PendingIntent.FLAG_IMMUTABLE
        else -> flags
    }
}
