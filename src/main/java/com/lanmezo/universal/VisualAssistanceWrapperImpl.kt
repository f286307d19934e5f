/*
 * Implements the core VisualAssistanceWrapper contract by handing the start URI unchanged to
 * Universal.start.
 */
package com.lanmezo.universal

import android.net.Uri

import com.lanmezo.core.experiences.wrapper.VisualAssistanceWrapper

class VisualAssistanceWrapperImpl : VisualAssistanceWrapper {
    override fun start(uri: Uri) {
        Universal.start(uri)
    }
}
