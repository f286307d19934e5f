/*
 * Maps repository capture errors one-to-one onto presenter error items, and formats millisecond
 * durations as minutes:seconds text.
 */
package com.lanmezo.mediacapture.presenter.mappers

import com.lanmezo.mediacapture.presenter.item.MediaCaptureError
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import com.lanmezo.mediacapture.repo.MediaCaptureError as RepoError

fun RepoError.toMediaCaptureError(): MediaCaptureError {
    return when (this) {
        is RepoError.MediaCaptureException -> MediaCaptureError.MediaCaptureException
        is RepoError.ResizerLibError -> MediaCaptureError.ResizerLibError
        is RepoError.VideoCaptureError -> MediaCaptureError.VideoCaptureError
    }
}

/**
 * Formatting in UTC keeps elapsed milliseconds free of any local offset, so 75000 gives 01:15;
 * hours are dropped, so 3660000 gives 01:00.
 */
fun Long.toTime(): String {
    return SimpleDateFormat("mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(this)
}
