/*
 * Closed set of five experience kinds, each holding the Uri that Manager forwards to the
 * Orchestrator.
 */
package com.lanmezo.core.experiences

import android.net.Uri

sealed class Experience {
    data class Login(val uri: Uri) : Experience()
    data class DigitalFlow(val uri: Uri) : Experience()
    data class VisualAssistance(val uri: Uri) : Experience()
    data class DeveloperMod(val uri: Uri) : Experience()
    data class Feature(val uri: Uri) : Experience()
}
