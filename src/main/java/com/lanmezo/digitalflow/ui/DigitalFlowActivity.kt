/*
 * Hosts the digital flow screen: on first creation it reads a stored flow URL, builds the flow
 * fragment from the launch intent's URI and extra, and finishes the activity when the fragment
 * asks to close. Resuming clears notifications, and activity results are passed on to every
 * attached fragment.
 */
package com.lanmezo.digitalflow.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat
import com.lanmezo.digitalflow.R
import com.lanmezo.pratik.DeviceStoragePreferences
import com.lanmezo.pratik.PermanentFlowKey

class DigitalFlowActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.lanmezo.digitalflow.R.layout.activity_sdf)
        val preferences = applicationContext.getSharedPreferences(DeviceStoragePreferences, Context.MODE_PRIVATE)
        // A missing stored value becomes an empty string, which is only used when the intent
        // carries no data URI.
        val permanentFlowUrl = preferences.getString(PermanentFlowKey, null) ?: ""

        // On recreation the fragment manager restores the existing fragment, so this runs only on
        // a fresh start.
        if (savedInstanceState == null) {
            startSdf(permanentFlowUrl)
        }
    }

    override fun onResume() {
        super.onResume()
        val notificationManager: NotificationManagerCompat = NotificationManagerCompat.from(baseContext)
        notificationManager.cancelAll()
    }

    private fun startSdf(permanentFlow: String) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(
            R.id.activityFragmentContainer,
            DigitalFlowFragment.Args(intent.data?.toString()
                ?: permanentFlow, intent.extras?.getString("DATA_KEY"))
                .newInstance().apply {
                onCloseListener = {
                    finish()
                }
            },
            "SdfFragmentTag",
        )
        fragmentTransaction.commit()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each attached fragment receives the result, whichever one made the request.
        supportFragmentManager.fragments.forEach {
            it.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
