/*
 * Starts from a Uri, with optional data, either as an Intent given to a callback or as a Fragment.
 */
package com.lanmezo.core.experiences.wrapper

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment

interface DigitalFlowWrapper {
    fun startWithIntent(uri: Uri, data: String?, myCallback: (intent: Intent) -> Unit)
    fun startWithFragment(uri: Uri): Fragment
}
