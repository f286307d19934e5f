/*
 * Maps a Uri to an Experience by its first path segment, host and scheme, and can narrow that
 * result to visual assistance. toExperience tests its branches in order, so the first match wins.
 * When no branch matches, it logs the Uri and throws LanmeZoUnknownUrlException.
 */
package com.lanmezo.core.mapper

import android.net.Uri
import com.lanmezo.core.experiences.Experience
import com.lanmezo.core.experiences.LanmeZoUnknownUrlException
import timber.log.Timber

/**
 * An empty path has no segment 0, so the index error becomes null.
 */
fun Uri.firstPath(): String? = try {
    pathSegments[0]
} catch (e: IndexOutOfBoundsException) {
    null
}

fun Uri.toExperience(): Experience {
    return when {

        firstPath() == "a" -> Experience.DigitalFlow(this)

        firstPath() == "feature" -> Experience.Feature(this)

        scheme == "debug" -> Experience.DeveloperMod(this)

        firstPath() == "b"
                || firstPath() == "call"
                || firstPath() == "app_webrtc"
                || firstPath() == "noapp"
                || firstPath() == "noapp_webrtc"
                || firstPath() == "noapp_choice"
                || firstPath() == "register"
                || firstPath() == "mobile"
                || host == "rtcc" -> Experience.VisualAssistance(this)

        // Must precede the next branch, so a login host with path sso goes to VisualAssistance,
        // not Login.
        host?.contains("login") == true && firstPath() == "sso" -> Experience.VisualAssistance(this)

        host?.contains("login") == true -> Experience.Login(this)
        else -> {
            Timber.e("unable to parse uri $this")
            throw LanmeZoUnknownUrlException("unable to parse uri $this")
        }
    }

}

fun Uri.toVisualAssistance(): Experience.VisualAssistance {
    return when (val experience = toExperience()) {
        is Experience.VisualAssistance -> experience
        else -> throw LanmeZoUnknownUrlException("unable to handle this uri with visual assistance $this")
    }
}
