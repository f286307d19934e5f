/*
 * Starts visual assistance from a Uri, with no result returned.
 */
package com.lanmezo.core.experiences.wrapper

import android.net.Uri

interface VisualAssistanceWrapper {
    fun start(uri: Uri)
}
