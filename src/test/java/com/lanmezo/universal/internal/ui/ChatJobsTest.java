/*
 * Has the agent send an RTCCMSGCHAT message with role agent. It waits until the message overlay is
 * visible and some TextView in it shows exactly that text.
 */
package com.lanmezo.universal.internal.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.lanmezo.universal.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A chat message from the agent shows in the call's message overlay. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest extends InCallBase {

    @Test
    public void incomingMessageIsShownInTheOverlay() {
        agent.sendInBand("RTCCMSGCHAT{\"msg\":\"Hello, can you show the meter?\",\"from\":\"" + agent.uid + "\",\"role\":\"agent\"}");
        ViewGroup overlay = activity.findViewById(R.id.universal_overlay_messages);
        GuestCall.waitFor(() -> {
            // Each poll measures the overlay at 1080 wide and up to 1920 high, then lays it out,
            // so rows added since the last poll have a size before the search.
            overlay.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            overlay.layout(0, 0, 1080, overlay.getMeasuredHeight());
            return overlay.getVisibility() == View.VISIBLE && hasText(overlay, "Hello, can you show the meter?");
        });
    }

    /**
     * Depth-first search for a TextView (buttons included) whose text equals the string exactly;
     * contentEquals also matches styled text.
     */
    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
