/*
 * Extension helpers for URL strings: comparing two URLs by host and path only, UTF-8 form encoding
 * and decoding, swapping the app's custom scheme for https, and matching against the platform web
 * URL pattern.
 */
package com.lanmezo.pratik.url

import android.net.Uri
import android.util.Patterns

import com.lanmezo.pratik.extensions.identifyAsOpenInWebView

import java.io.UnsupportedEncodingException
import java.net.URI
import java.net.URLDecoder
import java.net.URLEncoder

private const val LanmeZoScheme = "lanmezo://"
private const val HttpsScheme = "https://"

fun String.compareSdfUrl(newUrl: String): Boolean =
    try {
        val currentRoomUrl = URI.create(this).let { "${it.host}${it.path}" }
        val newRoomUrl = URI.create(newUrl).let { "${it.host}${it.path}" }
        currentRoomUrl == newRoomUrl
    } catch (ex: Exception) {
        true
    }

fun String.toUrlEncode(): String = URLEncoder.encode(this, "UTF-8").replace("+", " ")
fun String.replaceCustomSchemeIfNeeded(): String =
    when (startsWith(LanmeZoScheme)) {
        true -> replace(LanmeZoScheme, HttpsScheme)
        false -> this
    }

@Throws(UnsupportedEncodingException::class)
fun String.fromUrlEncode(): String = URLDecoder.decode(this, "UTF-8")

fun String.identifyAsOpenInWebView(): String = Uri.parse(this).identifyAsOpenInWebView()

fun String.isValidUrl(): Boolean =
    Patterns.WEB_URL.matcher(this).matches()
