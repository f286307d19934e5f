/*
 * Writes a four-byte picture under the app's files directory, turns it into a content URI through
 * UniversalFileProvider's authority, and checks that the URI maps that directory to the
 * universal_pictures path segment. A content resolver query then reports the file's name and byte
 * size. Host.start() runs first, before any provider call.
 */
package com.lanmezo.universal.internal;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.provider.OpenableColumns;
import android.net.Uri;
import androidx.core.content.FileProvider;
import com.lanmezo.allianzconnx.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertEquals;

/** Saved media are handed out as content URIs of the app's file provider. */
@RunWith(RobolectricTestRunner.class)
public class UniversalFileProviderJobsTest {

    @Test
    public void savedPictureIsReadThroughItsContentUri() throws Exception {
        Host.start();
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getFilesDir(), "universal/pictures");
        // mkdirs is needed because the FileOutputStream below fails when the directory is missing;
        // its result is ignored, so an existing directory is fine.
        dir.mkdirs();
        File picture = new File(dir, "p1.jpg");
        byte[] bytes = {1, 2, 3, 4};
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(bytes);
        }
        Uri uri = FileProvider.getUriForFile(app, UniversalFileProvider.getAuthority(app), picture);
        assertEquals("content://com.lanmezo.allianzconnx.universalfileprovider/universal_pictures/p1.jpg", uri.toString());
        // The provider's read and write permission is granted for the URI, carried by a view
        // intent, before the resolver query.
        UniversalFileProvider.grantReadWritePermission(app, new Intent(Intent.ACTION_VIEW, uri), uri);
        try (Cursor c = app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("p1.jpg", c.getString(c.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            // SIZE must equal the length written above, 4, so a partial write would fail here.
            assertEquals(bytes.length, c.getLong(c.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }
    }
}
