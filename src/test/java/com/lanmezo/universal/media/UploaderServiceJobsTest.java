/*
 * Registers a host, saves a cloud snapshot, triggers the upload and runs the UploaderService built
 * from the started intent. It then checks that the events were exactly UPLOADING then SUCCESS and
 * that the upload list ended empty. The service is destroyed only after the checks, and the test
 * unregisters itself from the event bus first.
 */
package com.lanmezo.universal.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.lanmezo.allianzconnx.Host;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.fcm.PushJobsTest;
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

/**
 * Snapshot cloud upload. Alone in its class: the service Robolectric builds lives in the current test's
 * Application, which is the SDK's own only for the first test of a JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class UploaderServiceJobsTest {

    /**
     * Statuses in arrival order. The final assert compares the whole list, so any extra or
     * reordered event fails the test.
     */
    private final List<MediaUploadEvent.Status> events = new CopyOnWriteArrayList<>();

    @Event
    public void on(MediaUploadEvent e) {
        events.add(e.status());
    }

    @Test
    public void cloudSnapshotIsUploadedAndDeleted() throws Exception {
        Host.start();
        ShadowLog.stream = System.out;
        Application app = (Application) Universal.context();
        PushJobsTest.register("media-host@example.org");
        Universal.register(this);
        MediaJobsTest.save(app, MediaJobsTest.metadata("CLOUD", "JPG", "cloud-1"));
        // A CLOUD snapshot lands in the upload list rather than the exports.
        assertEquals(1, Universal.media().uploads().size());

        Universal.media().triggerUpload();
        // peek waits without consuming the intent, which the next line then takes with
        // getNextStartedService.
        GuestCall.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        // Held until the end: the upload callback keeps the service only weakly, as the system holds it.
        ServiceController<UploaderService> service = Robolectric.buildService(UploaderService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Waits for both conditions, since the SUCCESS event alone does not show that the snapshot
        // has left the upload list.
        GuestCall.waitFor(() -> events.contains(MediaUploadEvent.Status.SUCCESS) && Universal.media().uploads().isEmpty());
        assertEquals(List.of(MediaUploadEvent.Status.UPLOADING, MediaUploadEvent.Status.SUCCESS), events);
        Universal.unregister(this);
        service.destroy();
    }
}
