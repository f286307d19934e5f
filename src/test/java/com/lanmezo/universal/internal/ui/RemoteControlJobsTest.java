/*
 * Sends a state request as the agent and checks that the device answers with a state message that
 * carries a payload.
 */
package com.lanmezo.universal.internal.ui;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The agent's in-call remote control over the data channel. */
@RunWith(RobolectricTestRunner.class)
public class RemoteControlJobsTest extends InCallBase {

    @Test
    public void stateRequestIsAnsweredWithTheCallState() {
        agent.sendInBand("RTCCGETSTATE");
        GuestCall.waitFor(() -> agent.inBand.stream().anyMatch(b -> new String(b).startsWith("RTCCSTATE")));
        String state = agent.inBand.stream().map(String::new).filter(s -> s.startsWith("RTCCSTATE")).findFirst().get();
        // Only checks that something follows the RTCCSTATE prefix, not what it says.
        assertTrue(state, state.length() > "RTCCSTATE".length());
    }
}
