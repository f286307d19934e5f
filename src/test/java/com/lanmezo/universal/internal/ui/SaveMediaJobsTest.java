/*
 * Starts a host call, presses the save-media button on the remote bar, and checks the
 * MediaSavedEvent that the library posts. Its metadata must tie the image to the session's case
 * report, mark it as coming from the camera and stored in the cloud, and its media must sit in the
 * upload list. The test registers itself on the Universal event bus to receive the event, and the
 * @After hook ends the call whatever the outcome.
 */
package com.lanmezo.universal.internal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanmezo.universal.R;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.internal.view.CallButton;
import com.lanmezo.universal.internal.view.CallButtonBar;
import com.lanmezo.universal.media.MediaSavedEvent;
import com.lanmezo.universal.media.Metadata;
import com.lanmezo.universal.model.Session;
import net.midanex.sdk.event.Event;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The agent saves the guest's current video image to the case; it waits in the upload folder. */
@RunWith(RobolectricTestRunner.class)
public class SaveMediaJobsTest {

    /**
     * Copy-on-write, because the event bus fills this list while waitFor polls it from the test.
     */
    private final List<MediaSavedEvent> saved = new CopyOnWriteArrayList<>();

    @Event
    public void on(MediaSavedEvent e) {
        saved.add(e);
    }

    @Test
    public void guestImageIsSavedForTheCaseUpload() throws Exception {
        ShadowLog.stream = System.out;
        HostCall host = new HostCall("host@example.org");
        CallActivity activity = host.startCall().get();
        // Registered after the call has started but before the click, so the save event cannot be
        // missed.
        Universal.register(this);
        CallButtonBar bar = activity.findViewById(R.id.universal_call_bar_remote);
        // Polls until the bar holds an enabled save button. find returns null while the button is
        // absent, so both checks are needed before clicking.
        GuestCall.waitFor(() -> bar.find(CallButton.SAVE_MEDIA) != null && bar.find(CallButton.SAVE_MEDIA).isEnabled());
        bar.find(CallButton.SAVE_MEDIA).performClick();
        GuestCall.waitFor(() -> !saved.isEmpty());

        Metadata metadata = saved.get(0).metadata();
        assertEquals(Session.get().caseReportId(), metadata.caseReportId());
        assertEquals(Metadata.Origin.CAMERA, metadata.origin());
        assertEquals(Metadata.Storage.CLOUD, metadata.storage());
        assertTrue(Universal.media().uploads().contains(saved.get(0).media()));
        Universal.unregister(this);
    }

    @After
    public void hangUp() {
        GuestCall.end();
    }
}
