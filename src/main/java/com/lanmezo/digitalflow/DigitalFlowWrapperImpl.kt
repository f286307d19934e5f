/*
 * Builds the two entry points into the digital flow screen: an Intent aimed at
 * DigitalFlowActivity, which is handed to the caller's callback rather than started here, or a
 * DigitalFlowFragment built from the URI's string form.
 */
package com.lanmezo.digitalflow

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import com.lanmezo.core.experiences.wrapper.DigitalFlowWrapper
import com.lanmezo.core.lanmeZoComponent
import com.lanmezo.digitalflow.ui.DigitalFlowActivity
import com.lanmezo.digitalflow.ui.DigitalFlowFragment

internal class DigitalFlowWrapperImpl : DigitalFlowWrapper {
    override fun startWithIntent(
        uri: Uri,
        data: String?,
        myCallback: (Intent) -> Unit
    ) {
        val intent = Intent().apply {
            putExtra(DATA_KEY, data)
            setData(uri)
            // CLEAR_TASK takes effect only together with NEW_TASK; it empties the target task
            // before the activity starts.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or
                    Intent.FLAG_ACTIVITY_NEW_TASK
            component = ComponentName(
                lanmeZoComponent.context(),
                DigitalFlowActivity::class.java
            )
        }
        myCallback(intent)
    }

    override fun startWithFragment(uri: Uri): DigitalFlowFragment = DigitalFlowFragment.Args(
        url = uri.toString()
    ).newInstance()

}

const val DATA_KEY = "DATA_KEY"
