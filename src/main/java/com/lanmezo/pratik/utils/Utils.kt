/*
 * Companion helpers that join an environment and a path segment into one slash-prefixed path, and
 * count taps until a debug experience launches.
 */
package com.lanmezo.pratik.utils

import android.net.Uri
import android.util.Log

import com.lanmezo.core.experiences.LanmeZo
import com.lanmezo.core.experiences.LanmeZoUnknownUrlException
import com.lanmezo.pratik.logs.Logger

import timber.log.Timber

class Utils {

    companion object {

        /**
         * Blank counts as missing. Env "prod" with hapPath "a/b" gives "/prod/a/b", while hapPath
         * "/a" alone gives "//a", which the leading-slash regex collapses to "/a".
         */
        fun extractHap(env: String?, hapPath: String?): String? {
            if (env.isNullOrBlank() && hapPath.isNullOrBlank()) {
                return null
            }

            val envHasNoValue = env.isNullOrBlank()
            val value = if (envHasNoValue) {
                "/$hapPath"
            } else if (hapPath.isNullOrBlank()) {
                "/$env"
            } else {
                "/$env/$hapPath"
            }

            return value.replace("^/+".toRegex(), "/")
        }

        // Starts the debug experience once five clicks are reached, then resets the counter
        fun startDebugFromApp(actualClick: Int): Int {
            if (actualClick >= 5) {
                try {
                    LanmeZo.start(Uri.parse("debug://lanmezo"))
                } catch (e: LanmeZoUnknownUrlException) {
                    try {
                        Timber.i(e, "can't start Debug experience", null)
                    } catch (ex: Exception) {
                        Log.w(Logger.tag, "Unable to log: can't start Debug experience", ex)
                    }
                }
                // Returning 1 makes this tap the first of the next round. A failed start is logged
                // to Timber, or to Log if Timber throws.
                return 1
            }
            return actualClick + 1
        }
    }
}
