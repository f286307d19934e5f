/*
 * Starts a guest call whose usecase asks for a manual survey with a title, a button label and a
 * templated URL. The agent hangs up, and the test opens the SurveyActivity that was launched next.
 * The dialog must show the configured title, and its positive button must open the survey URL with
 * the placeholders filled in and finish the activity.
 */
package com.lanmezo.universal.internal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** When the agent hangs up, the usecase's survey is offered; its button opens the survey page filled with the call's case. */
@RunWith(RobolectricTestRunner.class)
public class SurveyJobsTest {

    @After
    public void hangUp() {
        GuestCall.end();
    }

    @Test
    public void surveyOfferedAfterTheCallOpensItsPage() throws Exception {
        ShadowLog.stream = System.out;
        // The text begins with a comma so it can follow the other fields of the usecase JSON.
        // ${reference}, ${case_id} and ${agent_name} are the placeholders the survey URL must
        // fill.
        GuestCall guest = new GuestCall(",\"survey-mode\":\"manual\",\"survey-title\":\"How did it go?\",\"survey-link-label\":\"Rate us\","
                + "\"survey-url\":\"https://survey.example/r?ref=${reference}&case=${case_id}&agent=${agent_name}\"");
        guest.startCall();
        guest.agent.hangup();
        ActivityController<SurveyActivity> survey = GuestCall.open(GuestCall.next(SurveyActivity.class.getSimpleName()));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("How did it go?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted, so the started page is recorded before it is read.
        ShadowLooper.idleMainLooper();
        Intent page = shadowOf(survey.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // Only ref is pinned, to case-1. The case must be digits and the agent may be anything.
        // The actual URL is the failure message.
        assertTrue(page.getDataString(), page.getDataString().matches("https://survey\\.example/r\\?ref=case-1&case=\\d+&agent=.*"));
        assertTrue(survey.get().isFinishing());
    }
}
