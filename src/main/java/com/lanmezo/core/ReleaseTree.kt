package com.lanmezo.core

import android.util.Log
import timber.log.Timber

/**
 * The tree planted in release builds: only INFO and above reach the Android log.
 */
internal class ReleaseTree : Timber.Tree() {

    override fun isLoggable(tag: String?, priority: Int): Boolean = priority >= Log.INFO

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        Log.println(priority, tag ?: "Lanmezo", message)
    }
}
