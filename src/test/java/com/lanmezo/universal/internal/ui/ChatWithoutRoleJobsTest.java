/*
 * Sends an RTCCMSGCHAT with no role field and waits until a view in the laid-out message overlay
 * shows its text. It clicks the first such view, then waits until the window of the dialog tagged
 * MessagesDialogFragment shows the same text.
 */
package com.lanmezo.universal.internal.ui;

import android.view.View;
import android.view.ViewGroup;
import com.lanmezo.universal.R;
import com.lanmezo.universal.internal.messaging.MessagesDialogFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import java.util.ArrayList;

/** A chat message from the agent without a role opens in the messages dialog from the overlay. */
@RunWith(RobolectricTestRunner.class)
public class ChatWithoutRoleJobsTest extends InCallBase {

    @Test
    public void messageWithoutRoleIsShownInTheMessagesDialog() {
        agent.sendInBand("RTCCMSGCHAT{\"msg\":\"No role\",\"from\":\"" + agent.uid + "\"}");
        ViewGroup overlay = activity.findViewById(R.id.universal_overlay_messages);
        ArrayList<View> shown = new ArrayList<>();
        GuestCall.waitFor(() -> {
            overlay.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            overlay.layout(0, 0, 1080, overlay.getMeasuredHeight());
            // FIND_VIEWS_WITH_TEXT matches by case-insensitive containment and appends to the
            // list, which is why the list is checked for being non-empty.
            overlay.findViewsWithText(shown, "No role", View.FIND_VIEWS_WITH_TEXT);
            return !shown.isEmpty();
        });
        // The first match is the overlay row, and its click is what opens the messages dialog.
        shown.get(0).performClick();
        ArrayList<View> listed = new ArrayList<>();
        GuestCall.waitFor(() -> {
            // Looked up by tag on every poll; the fragment, its dialog or its window may not exist
            // yet, hence the null checks.
            MessagesDialogFragment dialog = (MessagesDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("MessagesDialogFragment");
            if (dialog != null && dialog.getDialog() != null) dialog.getDialog().getWindow().getDecorView().findViewsWithText(listed, "No role", View.FIND_VIEWS_WITH_TEXT);
            return !listed.isEmpty();
        });
    }
}
