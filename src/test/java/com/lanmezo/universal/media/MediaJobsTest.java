/*
 * Exercises the SDK's media layer without a device. It covers saving a bitmap with its metadata
 * and exporting it to MediaStore, and building share and view intents through the file provider.
 * It also covers the camera and gallery intent helpers with their result parsing, the permission
 * screen, and OfflineMediaService uploading files while notification actions pause, resume and
 * cancel it. Most tests first save a picture with the save helper, which runs SaveMediaTask and
 * blocks until its result arrives. Saving and services use the application the SDK kept, while the
 * permission-screen tests use the current test's application.
 */
package com.lanmezo.universal.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.lanmezo.allianzconnx.Host;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.fcm.PushJobsTest;
import com.lanmezo.universal.internal.ui.GuestCall;
import com.lanmezo.universal.media.offline.Camera;
import com.lanmezo.universal.media.offline.Gallery;
import com.lanmezo.universal.media.offline.IntentUri;
import com.lanmezo.universal.media.offline.OfflineMediaEvent;
import com.lanmezo.universal.media.offline.OfflineMediaService;
import com.lanmezo.universal.model.Moshi;
import com.lanmezo.universal.permission.PermissionsActivity;

import net.midanex.sdk.event.Event;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

/** Snapshot save and export (cloud upload: UploaderServiceJobsTest), listing/share/view, capture and pick helpers, offline upload. */
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {

    /**
     * The SDK's application, not the one made for this test; it is set in setUp.
     */
    private Application app;

    /**
     * Records each OfflineMediaEvent as the current file number while the upload is active, and as
     * FALSE once it is not, so a whole run reads [1, 2, FALSE]. A CopyOnWriteArrayList lets the
     * test read the list while events are added.
     */
    public static class Listener {
        final List<Object> events = new CopyOnWriteArrayList<>();

        @Event
        public void on(OfflineMediaEvent e) {
            events.add(e.isActive() ? e.getCurrentFile() : Boolean.FALSE);
        }
    }

    @Before
    public void setUp() throws Exception {
        Host.start();
        // Sends log output to standard output so the SDK's logs appear in the test output.
        ShadowLog.stream = System.out;
        // the SDK keeps the Application of the JVM's first test: save, list and start services on that one
        app = (Application) Universal.context();
    }

    /**
     * All fields but storage, extension and filename are fixed. With extension "PNG" and filename
     * "snap-1", the saved picture is snap-1.png, as the first test asserts.
     */
    static Metadata metadata(String storage, String extension, String filename) {
        return Moshi.fromJson(Metadata.class, "{\"usecaseId\":1,\"timestamp\":1700000000000,\"reference\":\"case-7\",\"caseReportId\":\"7\","
                + "\"origin\":\"CAMERA\",\"storage\":\"" + storage + "\",\"extension\":\"" + extension + "\",\"filename\":\"" + filename + "\"}");
    }

    static Media save(Application app, Metadata metadata) {
        AtomicReference<Media> saved = new AtomicReference<>();
        // An 8 by 8 bitmap is enough to write a real file. onPostExecute calls super first, so the
        // task's own completion work is done before the media is handed to the test.
        new SaveMediaTask(app, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), metadata) {
            @Override
            public void onPostExecute(Media media) {
                super.onPostExecute(media);
                saved.set(media);
            }
        }.execute();
        // Blocks until the task has delivered its result, then returns it.
        GuestCall.waitFor(() -> saved.get() != null);
        return saved.get();
    }

    @Test
    public void snapshotIsSavedAndExportedToTheGallery() {
        Media media = save(app, metadata("LOCAL", "PNG", "snap-1"));
        // The metadata is written beside the picture as a .meta file with the same base name.
        assertTrue(media.image().getName().equals("snap-1.png") && new File(media.image().getParent(), "snap-1.meta").exists());
        assertEquals(1, Universal.media().exports().size());

        // The last insert into the content resolver is the gallery export of this picture.
        List<?> inserts = shadowOf(app.getContentResolver()).getInsertStatements();
        ContentValues values = shadowOf(app.getContentResolver()).getInsertStatements().get(inserts.size() - 1).getContentValues();
        assertEquals("snap-1.png", values.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        assertEquals("image/png", values.getAsString(MediaStore.Images.Media.MIME_TYPE));
    }

    @Test
    public void mediaAreSharedAndViewedThroughTheFileProvider() {
        Media media = save(app, metadata("LOCAL", "JPG", "share-1"));
        // A viewer app is registered for SEND_MULTIPLE of images and VIEW of content uris, so the
        // share and view intents have an activity that handles them.
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND_MULTIPLE);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addDataScheme("content");
        try {
            send.addDataType("image/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, send);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, view);

        Intent share = Universal.media().share(Universal.media().exports().toArray(new Media[0]));
        assertNotNull(share);
        List<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals("content://" + app.getPackageName() + ".universalfileprovider", uris.get(0).toString().substring(0, uris.get(0).toString().indexOf('/', 10)));

        Intent shown = Universal.media().view(media);
        assertNotNull(shown);
        assertEquals(Intent.ACTION_VIEW, shown.getAction());
        // The view uri ends with the saved file's name.
        assertTrue(shown.getData().toString().endsWith("share-1.jpg"));
    }

    @Test
    public void viewOfAMissingPictureGivesNothing() {
        Media media = save(app, metadata("LOCAL", "JPG", "gone-1"));
        // The picture is removed on disk while its Media object remains, and view then gives null.
        assertTrue(media.image().delete());
        assertNull(Universal.media().view(media));
    }

    @Test
    public void captureAndPickHelpersGiveIntentsAndPickedUris() throws Exception {
        // Both permissions are granted, so askPermission answers before it returns and answer is
        // read with no waiting.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AtomicReference<String> answer = new AtomicReference<>();
        Camera.askPermission(app, new Camera.PermissionCallback() {
            @Override
            public void onGranted() {
                answer.set("granted");
            }

            @Override
            public void onDenied() {
                answer.set("denied");
            }
        });
        assertEquals("granted", answer.get());
        // as on a device, the public folders are in the external storage; the file provider reads its roots again
        // (it keeps those it read first in this JVM, and each test has its own external storage)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The chooser's initial intents hold a photo capture first and the video option second.
        IntentUri camera = Camera.getCameraIntent(app, 1);
        assertEquals(Intent.ACTION_CHOOSER, camera.intent.getAction());
        Intent[] choices = (Intent[]) camera.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, choices[0].getAction());
        // the video is written through a content uri: a file uri can't leave the app
        assertEquals("content", ((Uri) choices[1].getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());

        Intent pick = Gallery.getGalleryIntent(Gallery.PICK_PICTURE);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals(Arrays.asList("image/*"), Arrays.asList(pick.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)));
        Intent result = new Intent().setData(Uri.parse("content://org.example.photos/3"));
        // One uri comes as the intent data and one in the clip data. parseResult lists the clip
        // item before the data uri, giving 1 then 3.
        result.setClipData(new ClipData("picked", new String[]{"image/*"}, new ClipData.Item(Uri.parse("content://org.example.photos/1"))));
        assertEquals(Arrays.asList(Uri.parse("content://org.example.photos/1"), Uri.parse("content://org.example.photos/3")),
                Gallery.parseResult(app, result));
        // a Downloads document whose id is no number is copied to the cache
        Uri download = DocumentsContract.buildDocumentUri("com.android.providers.downloads.documents", "msf:12");
        shadowOf(app.getContentResolver()).registerInputStream(download, new ByteArrayInputStream(new byte[]{7}));
        // The copy holds the single registered byte, so its length is 1.
        assertEquals(1, new File(Gallery.parseResult(app, new Intent().setData(download)).get(0).getPath()).length());
        // a name that holds a parent folder is still copied into the document cache
        Uri parent = DocumentsContract.buildDocumentUri("com.android.providers.downloads.documents", "../12.pdf");
        shadowOf(app.getContentResolver()).registerInputStream(parent, new ByteArrayInputStream(new byte[]{7}));
        File copy = new File(Gallery.parseResult(app, new Intent().setData(parent)).get(0).getPath());
        // Canonical paths resolve any "..", so the check holds only if the copy's real parent is
        // cacheDir/documents.
        assertEquals(new File(app.getCacheDir(), "documents").getCanonicalFile(), copy.getCanonicalFile().getParentFile());
    }

    @Test
    public void captureWithoutPermissionOpensThePermissionScreen() {
        // the host's own context (an activity of the current test)
        Gallery.askPermission(RuntimeEnvironment.getApplication(), new Gallery.PermissionCallback() {
            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied() {
            }
        });
        // No permission is granted in this test, so the helper starts PermissionsActivity instead
        // of calling back.
        assertEquals(PermissionsActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void interruptedPermissionRequestIsDenied() {
        AtomicReference<String> answer = new AtomicReference<>();
        PermissionsActivity.PermissionsResultReceiver receiver = new PermissionsActivity.PermissionsResultReceiver() {
            @Override
            public void onPermissionsGranted() {
                answer.set("granted");
            }

            @Override
            public void onPermissionsDenied(boolean neverAskAgain) {
                answer.set("denied");
            }
        };
        PermissionsActivity.start(RuntimeEnvironment.getApplication(), receiver, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Robolectric drops what is sent to the parcelled copy of a receiver: the screen gets the receiver itself
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().putExtra("result_receiver", receiver);
        PermissionsActivity screen = Robolectric.buildActivity(PermissionsActivity.class, started).create().get();
        // A result with no permissions and no grants, as when the request is interrupted, is
        // reported as denied and the screen finishes.
        screen.onRequestPermissionsResult(PermissionsActivity.REQUEST_CODE, new String[0], new int[0]);
        // The result reaches the receiver only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("denied", answer.get());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void offlineMediaAreUploadedPausedResumedAndCancelled() throws Exception {
        PushJobsTest.register("offline-host@example.org");
        Listener listener = new Listener();
        Universal.register(listener);
        List<Uri> files = Arrays.asList(file("a.jpg"), file("b.jpg"));

        // start only queues a service intent; the service is then built from that intent and run
        // by hand.
        OfflineMediaService.start(app, "1", "case-9", "obj-9", files);
        ServiceController<OfflineMediaService> service = Robolectric.buildService(OfflineMediaService.class, shadowOf(app).getNextStartedService());
        service.create().startCommand(0, 1);
        // paused from the notification before the session answers: the first file waits
        action(service, OfflineMediaService.OfflineNotificationActionReceiver.OFFLINE_UPLOAD_PAUSE);
        GuestCall.waitFor(() -> listener.events.contains(1));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(1), listener.events);

        // Resume carries the upload through both files to the end, [1, 2, FALSE], and the service
        // stops itself.
        action(service, OfflineMediaService.OfflineNotificationActionReceiver.OFFLINE_UPLOAD_RESUME);
        GuestCall.waitFor(() -> listener.events.contains(Boolean.FALSE));
        assertEquals(Arrays.asList(1, 2, Boolean.FALSE), listener.events);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        // A cancel after the run has ended leaves FALSE as the last event.
        action(service, OfflineMediaService.OfflineNotificationActionReceiver.OFFLINE_UPLOAD_CANCEL);
        assertEquals(Boolean.FALSE, listener.events.get(listener.events.size() - 1));
        // Unregistered so the listener receives no events after this test.
        Universal.unregister(listener);
    }

    /**
     * The receiver turns a notification action into a service start. The intent it started is then
     * delivered with a new start id, as the framework would do.
     */
    private void action(ServiceController<OfflineMediaService> service, String action) {
        new OfflineMediaService.OfflineNotificationActionReceiver().onReceive(app, new Intent(action));
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
    }

    /**
     * Each file sits in the cache folder, holds its own name as content, and is passed on as a
     * file uri.
     */
    private Uri file(String name) throws Exception {
        File f = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(name.getBytes());
        }
        return Uri.fromFile(f);
    }
}
