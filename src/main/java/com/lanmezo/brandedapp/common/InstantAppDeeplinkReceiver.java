/*
 * Android activity whose onCreate only runs the base Activity setup and adds nothing.
 */
package com.lanmezo.brandedapp.common;

import android.app.Activity;
import android.os.Bundle;

public class InstantAppDeeplinkReceiver extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
