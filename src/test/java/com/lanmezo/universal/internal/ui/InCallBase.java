/*
 * Before each test, sets up a guest call from GuestCall with the subclass's pincode attributes and
 * keeps its agent peer, controller and activity; after the test, it ends the call. Subclasses talk
 * to the agent with agent.sendInBand, read its replies with sentToAgent and find bar controls with
 * button. Subclasses that override call() do their own setup first and then call super.call(),
 * since the fields are set only there.
 */
package com.lanmezo.universal.internal.ui;

import android.view.View;
import android.view.ViewGroup;
import com.lanmezo.universal.internal.view.CallButton;
import com.lanmezo.universal.internal.view.CallButtonImageView;
import net.midanex.sdk.stub.RtccPeer;
import org.junit.After;
import org.junit.Before;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import java.nio.charset.StandardCharsets;

/**
 * A guest call to a simulated agent, with the call screen the SDK opened. The SDK and the engine are process-wide,
 * so each class that extends this one holds a single test (Surefire gives each class its own JVM).
 */
public abstract class InCallBase {

    /**
     * Set by call(); null before it runs.
     */
    protected ActivityController<CallActivity> controller;
    protected CallActivity activity;
    protected RtccPeer agent;

    @Before
    public void call() throws Exception {
        ShadowLog.stream = System.out;
        GuestCall guestCall = new GuestCall(pinAttributes());
        agent = guestCall.agent;
        controller = guestCall.startCall();
        activity = controller.get();
    }

    /** More attributes of the call's pincode (see GuestCall), for the classes that need them. */
    protected String pinAttributes() {
        // Overrides return a fragment that starts with a comma, e.g. ,"ocr-safe-area":0.2.
        return "";
    }

    @After
    public void hangUp() {
        GuestCall.end();
    }

    /** Waits for the first in-band message this device sent the agent that starts with the keyword; returns the rest. */
    protected String sentToAgent(String keyword) {
        String[] found = new String[1];
        GuestCall.waitFor(() -> {
            // Scans every message from the start on each poll and takes the first match in list
            // order.
            for (byte[] b : agent.inBand) {
                String s = new String(b, StandardCharsets.UTF_8);
                if (s.startsWith(keyword)) {
                    // E.g. keyword RTCCSTATE and message RTCCSTATE{...} give {...}; a message
                    // equal to the keyword gives an empty string.
                    found[0] = s.substring(keyword.length());
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    protected CallButtonImageView button(int bar, CallButton type) {
        return find(activity.findViewById(bar), type);
    }

    /**
     * Depth-first pre-order: the view itself, then each child in order. The first match wins; the
     * result is null if nothing matches or if v is null.
     */
    private static CallButtonImageView find(View v, CallButton type) {
        if (v instanceof CallButtonImageView && ((CallButtonImageView) v).getType() == type) return (CallButtonImageView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                CallButtonImageView b = find(((ViewGroup) v).getChildAt(i), type);
                if (b != null) return b;
            }
        }
        return null;
    }
}
