/*
 * Builds an AR picture upload for the active session's case report from a blank 16 by 16 bitmap
 * with a latitude and longitude, and passes it to Universal.ar().upload. Whichever callback fires
 * stores its argument in one slot. The test waits for that slot to fill and asserts it holds a
 * Success.
 */
package com.lanmezo.universal.internal.ui;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.lanmezo.universal.Universal;
import com.lanmezo.universal.ar.ArPictureUpload;
import com.lanmezo.universal.ar.ArPictureUploadCallback;
import com.lanmezo.universal.model.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** A picture taken in the AR screen during the call, uploaded to the case. */
@RunWith(RobolectricTestRunner.class)
public class ArUploadJobsTest extends InCallBase {

    @Test
    public void arPictureIsAttachedToTheCase() {
        Session session = Session.get();
        // Holds the Success or the Error; null means no callback has run yet.
        AtomicReference<Object> result = new AtomicReference<>();
        ArPictureUpload upload = new ArPictureUpload.Builder(session.caseReportId(), Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888))
                .latLng(48.85, 2.35).build();
        Universal.ar().upload(session, upload, new ArPictureUploadCallback() {
            @Override
            public void onUploadPictureSuccess(Success success) {
                result.set(success);
            }

            @Override
            public void onUploadPictureError(Error error) {
                result.set(error);
            }
        });
        GuestCall.waitFor(() -> result.get() != null);
        // The message is the result's text, so an Error's details show when the assertion fails.
        assertTrue(String.valueOf(result.get()), result.get() instanceof ArPictureUploadCallback.Success);
    }
}
