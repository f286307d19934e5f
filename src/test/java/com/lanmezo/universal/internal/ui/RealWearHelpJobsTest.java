/*
 * Checks that the call screen broadcast the headset's help-commands update. The update must carry
 * the voice command strings of every local button, in button order, with this app's package as
 * source.
 */
package com.lanmezo.universal.internal.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import com.lanmezo.universal.internal.view.CallButton;
import com.lanmezo.universal.model.Session;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The call screen tells the RealWear headset the voice commands of its local buttons. */
@RunWith(RobolectricTestRunner.class)
public class RealWearHelpJobsTest extends InCallBase {

    @Test
    public void resumedCallScreenBroadcastsTheLocalButtonsVoiceCommands() {
        Intent help = null;
        for (Intent i : shadowOf((Application) activity.getApplicationContext()).getBroadcastIntents()) {
            // Keeps the last matching broadcast; if none is found, help stays null and the
            // assertions below fail on it.
            if ("com.realwear.wearhf.intent.action.UPDATE_HELP_COMMANDS".equals(i.getAction())) help = i;
        }
        List<String> expected = new ArrayList<>();
        for (CallButton b : Session.get().buttonsLocal()) {
            // Each button's voiceCommands are string resource ids, resolved here in order.
            for (int id : b.voiceCommands) expected.add(activity.getString(id));
        }
        assertEquals(7, Session.get().buttonsLocal().length); // the bar buttons of the stand-in's usecase
        assertEquals(expected, help.getStringArrayListExtra("com.realwear.wearhf.intent.extra.HELP_COMMANDS"));
        assertEquals(activity.getPackageName(), help.getStringExtra("com.realwear.wearhf.intent.extra.SOURCE_PACKAGE"));
    }
}
