/*
 * Saves a cloud snapshot whose upload URL is an unknown path on the stub REST server with an
 * expired token, then starts the upload. It checks that a FAILURE event is posted and that the
 * media leaves the upload list for the failures list. The UploaderService is built by hand from
 * the intent the library started, as in the successful-upload test.
 */
package com.lanmezo.universal.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.lanmezo.allianzconnx.Host;
import com.lanmezo.stub.server.RestServer;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.internal.ui.GuestCall;

import net.midanex.sdk.event.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Snapshot cloud upload refused by the platform. Alone in its class, as UploaderServiceJobsTest. */
@RunWith(RobolectricTestRunner.class)
public class UploaderRejectJobsTest {

    /**
     * Copy-on-write, because the event bus fills this list while waitFor polls it from the test.
     */
    private final List<MediaUploadEvent.Status> events = new CopyOnWriteArrayList<>();

    @Event
    public void on(MediaUploadEvent e) {
        events.add(e.status());
    }

    @Test
    public void rejectedCloudSnapshotGoesToTheFailures() throws Exception {
        Host.start();
        ShadowLog.stream = System.out;
        // The SDK's Application, not this test's, since the saved file and the started service are
        // looked up there.
        Application app = (Application) Universal.context();
        Universal.register(this);
        Metadata metadata = MediaJobsTest.metadata("CLOUD", "JPG", "cloud-401");
        // The upload URL and token set here replace the ones the metadata JSON lacks, so the
        // upload reaches the stub server and is refused.
        metadata.setUploadUrl(RestServer.baseUrl() + "uploads/unknown");
        metadata.setUploadToken("expired");
        MediaJobsTest.save(app, metadata);

        Universal.media().triggerUpload();
        // triggerUpload only asks for the service. Nothing uploads until the test builds the
        // service from that intent, and peek leaves the intent for the next line to take.
        GuestCall.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        // Held until the end: the upload callback keeps the service only weakly, as the system holds it.
        ServiceController<UploaderService> service = Robolectric.buildService(UploaderService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        GuestCall.waitFor(() -> events.contains(MediaUploadEvent.Status.FAILURE));
        // Exactly one failure and no pending uploads: the refused media is moved, not kept in both
        // lists.
        assertEquals(1, Universal.media().failures().size());
        assertTrue(Universal.media().uploads().isEmpty());
        Universal.unregister(this);
        service.destroy();
    }
}
