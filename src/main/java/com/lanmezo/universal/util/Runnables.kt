/*
 * Posts a Runnable or lambda to run later on the main looper, from any thread.
 */
@file:JvmName("Runnables")

package com.lanmezo.universal.util

import android.os.Handler
import android.os.Looper

internal fun Runnable.postOnMainThread() {
    Handler(Looper.getMainLooper()).post {
        run()
    }
}

internal fun (() -> Unit).postOnMainThread() {
    Handler(Looper.getMainLooper()).post {
        invoke()
    }
}
