/*
 * Writes a 320 by 240 red PNG to the cache, has the agent ask for a picture, answers the gallery
 * picker with that file, and presses send in the preview. Each step waits on the one before: the
 * selecting message, the started picker, the send button, then the selected message and the
 * agent's picture list.
 */
package com.lanmezo.universal.internal.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/** The agent's SELECT_PICTURE opens the gallery; the picture the user picks and sends is pushed to the agent. */
@RunWith(RobolectricTestRunner.class)
public class SharePictureJobsTest extends InCallBase {

    @Test
    public void pickedGalleryPictureIsPushedToTheAgent() throws Exception {
        File png = new File(activity.getCacheDir(), "meter.png");
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        agent.sendInBand("RTCCSELECTPICTURE");
        sentToAgent("RTCCSELECTINGPICTURE");
        // A one-element array, so the waitFor lambda can hand the started request back to the
        // test.
        ShadowActivity.IntentForResult[] picker = new ShadowActivity.IntentForResult[1];
        GuestCall.waitFor(() -> (picker[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        // The result is delivered against the very intent the activity started, together with the
        // file URI of the PNG as its data.
        shadowOf(activity).receiveResult(picker[0].intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The user sends the picture from the preview.
        GuestCall.waitFor(() -> activity.findViewById(com.lanmezo.universal.R.id.send) != null);
        activity.findViewById(com.lanmezo.universal.R.id.send).performClick();
        sentToAgent("RTCCSELECTEDPICTURE");
        GuestCall.waitFor(() -> !agent.pictures.isEmpty());
    }
}
