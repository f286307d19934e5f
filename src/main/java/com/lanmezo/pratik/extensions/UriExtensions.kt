package com.lanmezo.pratik.extensions

import android.net.Uri

fun Uri.getCallId(): String? = getQueryParameter("calleeid")

fun Uri.getDisplayName(): String? = getQueryParameter("displayname")

/**
 * The "lanmezo" query parameter wins; otherwise the last path segment is used, and null when the
 * path is empty.
 */
fun Uri.getHash(): String? =
    getQueryParameter("lanmezo") ?: pathSegments.getOrNull(pathSegments.size - 1)

fun Uri.getInvitation(): String? = getQueryParameter("invitation")

fun Uri.getPinCode(): String? = getQueryParameter("pin")

fun Uri.getUid(): String? = getQueryParameter("uid")

fun Uri.identifyAsOpenInWebView(): String {
    // The "wv" parameter is appended only when absent, so calling this twice never duplicates it;
    // any existing value, even "false", is kept.
    return if (getQueryParameters("wv").isEmpty()) this
        .buildUpon()
        .appendQueryParameter("wv", "true")
        .build()
        .toString()
    else toString()
}
