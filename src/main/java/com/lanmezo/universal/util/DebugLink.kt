/*
 * Deeplink that toggles debug settings: it sets logger verbosity to 2 when enabled or 5 when
 * disabled, sets the API interceptor to match, then shows a long toast.
 */
package com.lanmezo.universal.util

import android.content.Context
import android.widget.Toast
import com.lanmezo.universal.Universal

/**
 * Debug mode settings deeplink.
 */
open class DebugLink private constructor(val isEnabled: Boolean) : Deeplink() {

    companion object {
        fun create(isEnabled: Boolean): DebugLink = DebugLink(isEnabled)
    }

    override fun execute(context: Context) {
        super.execute(context)
        Universal.settings().run {
            loggerVerbosity().set(if(isEnabled) 2 else 5)
            apiInterceptor().set(isEnabled)
        }
        Toast.makeText(context, "Debug mode ${if(isEnabled) "enabled" else "disabled"}", Toast.LENGTH_LONG).show()
    }

}
