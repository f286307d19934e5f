package com.lanmezo.universal.util

import android.content.Context
import androidx.annotation.CallSuper
import net.midanex.sdk.util.OldLogger

/**
 * Describes a deeplink and how to execute it.
 *
 */
open class Deeplink {

    /** [OldLogger] instance attached to this [Deeplink] instance. */
    val logger : OldLogger = OldLogger.get("DEEPLINK")

    /**
     * Executes the deeplink from the given [context].
     */
    @CallSuper
    open fun execute(context: Context) {
        // Logs every execution through toString, so subclasses all share this trace; overrides
        // must call super.
        logger.d("execute(%s)", this)
    }

}
