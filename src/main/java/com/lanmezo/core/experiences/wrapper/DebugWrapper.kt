/*
 * Starts from a Uri and hands an Intent to a callback.
 */
package com.lanmezo.core.experiences.wrapper

import android.content.Intent
import android.net.Uri

interface DebugWrapper {
    fun startWithIntent(uri: Uri, myCallback: (intent: Intent) -> Unit)
}
