package com.lanmezo.core.experiences

import android.net.Uri
import androidx.fragment.app.Fragment
import com.lanmezo.core.manager
import com.lanmezo.core.mapper.toExperience
import com.lanmezo.core.mapper.toVisualAssistance

/**
 * Entry point
 * @hide
 */
object LanmeZo {

    /**
     * Starts a lanmezo experience from its uri
     * @param uri the experience description
     * @param data optional string payload to be passed to the experience
     */
    @Throws(LanmeZoUnknownUrlException::class)
    fun start(uri: Uri, data: String? = null) = manager.start(uri.toExperience(), data)

    /**
     * Wraps the experience into a dedicated fragment
     * @param uri the experience description
     * @return the experience
     */
    @Throws(LanmeZoUnknownUrlException::class, LanmeZoUnknownExperienceException::class)
    fun getExperience(uri: Uri): Fragment? = manager.getExperience(uri.toExperience())

    /**
     * Retrieves if visual assistance is available
     * @return true if visual assistance is available, or false
     */
    fun isVisualAssistanceAvailable() = initVisualAssistanceWrapper() != null

    /**
     * Starts visual assistance experience
     * @param uri the visual assistance description
     */
    @Throws(LanmeZoUnknownUrlException::class)
    fun startVisualAssistance(uri: Uri) = manager.start(uri.toVisualAssistance())
}
