/*
 * Enables live translation in this call's pincode and checks that the panel button is shown and
 * fills the settings panel. It then has the agent request remote translation, checks the reply,
 * and asserts that agent.say returns true.
 */
package com.lanmezo.universal.internal.ui;

import android.view.View;
import android.view.ViewGroup;
import com.lanmezo.universal.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** With live translation on in the reference, the agent's request starts the engine's translation; the panel button opens the settings. */
@RunWith(RobolectricTestRunner.class)
public class LiveTranslationCallJobsTest extends InCallBase {

    @Override
    protected String pinAttributes() {
        return ",\"liveTranslationEnabled\":true,\"liveTranslationLanguageMode\":\"auto\"";
    }

    @Test
    public void agentRequestStartsTranslationAndButtonOpensPanel() {
        View button = activity.findViewById(R.id.universal_button_open_panel);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        ViewGroup panel = activity.findViewById(R.id.universal_panel_setting_container);
        // The panel is filled after the click; waits for its first child.
        GuestCall.waitFor(() -> panel.getChildCount() > 0);

        agent.sendInBand("RTCC_REQUEST_TRANSLATE_REMOTE{\"translation\":true}");
        String answer = sentToAgent("RTCC_RESPONSE_TRANSLATION");
        // The reply's payload must hold both flags; when it doesn't, the payload is the assertion
        // message.
        assertTrue(answer, answer.contains("\"success\":true") && answer.contains("\"translation\":true"));
        assertTrue("the engine translates", agent.say("Guten Tag"));
    }
}
