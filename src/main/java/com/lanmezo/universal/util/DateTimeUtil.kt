/*
 * Formats now or a given epoch time using one shared pattern.
 */
package com.lanmezo.universal.util

import java.sql.Timestamp
import java.text.SimpleDateFormat

internal const val FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ"
internal fun getCurrentDateTime(): String =
    SimpleDateFormat(FORMAT).format(Timestamp(System.currentTimeMillis()))


/**
 * Expects milliseconds since epoch; 0 gives 1970-01-01T00:00:00+0000 when the default zone is UTC.
 */
internal fun getDateTime(timestamp: Long): String =
    SimpleDateFormat(FORMAT).format(Timestamp(timestamp))
