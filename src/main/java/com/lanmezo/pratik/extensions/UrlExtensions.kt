/*
 * Checks a URL's path for a .pdf ending and its protocol for http, ignoring case.
 */
package com.lanmezo.pratik.extensions

import java.net.URL

fun URL.isPdf(): Boolean = path.lowercase().endsWith(".pdf")

fun URL.isHttp(): Boolean = protocol.lowercase() == "http"
