/*
 * Has the agent send RTCCGETSTATE, waits for the RTCCSTATE reply and compares it with the engine's
 * current call. The role must be guest, camera started must match whether video is sending, and
 * micro started must be the inverse of the recorder's mute flag.
 */
package com.lanmezo.universal.internal.ui;

import net.midanex.sdk.Call;
import net.midanex.sdk.Rtcc;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The agent's GET_STATE is answered with the call-state snapshot (role, camera and micro as the call has them). */
@RunWith(RobolectricTestRunner.class)
public class CallStateJobsTest extends InCallBase {

    @Test
    public void stateSnapshotAnswersTheAgent() throws Exception {
        agent.sendInBand("RTCCGETSTATE");
        JSONObject state = new JSONObject(sentToAgent("RTCCSTATE"));
        Call call = Rtcc.instance().call().get();
        // The whole reply is the assertion message, so a failure shows every field.
        assertEquals(state.toString(), "guest", state.getString("role"));
        assertEquals(call.video().isSending(), state.getJSONObject("camera").getBoolean("started"));
        assertEquals(!call.audio().isRecorderMuted(), state.getJSONObject("micro").getBoolean("started"));
    }
}
