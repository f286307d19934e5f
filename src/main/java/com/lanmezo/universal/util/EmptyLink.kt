package com.lanmezo.universal.util

import android.content.Context

/**
 * Deeplink with nothing but launching the app.
 */
open class EmptyLink private constructor() : Deeplink() {

    /**
     * The companion object is the single instance, so EmptyLink can be used directly as a value.
     */
    companion object Instance : EmptyLink()

    override fun execute(context: Context) {
        super.execute(context)
        /**
         * Only brings the app to the front; no scenario is started.
         */
        Utils.startLaunchIntent(context)
    }

}
