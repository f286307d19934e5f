/*
 * Checks that a 4000 by 2 pixel PNG loads through Utils.loadBitmapFromFile for a 1080 by 1920
 * target and keeps at least one row. Fitting 4000 into 1080 scales by 0.27, and 2 times 0.27 is
 * 0.54, which would truncate to a zero height. No call is needed, so the test runs on the plain
 * test Application.
 */
package com.lanmezo.universal.internal.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Size;
import com.lanmezo.universal.internal.util.Utils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertTrue;

/** A very thin picture picked for sharing loads for the preview. Not in SharePictureJobsTest: a call screen test is alone in its class. */
@RunWith(RobolectricTestRunner.class)
public class ThinPictureJobsTest {

    @Test
    public void veryThinPictureLoads() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File png = new File(context.getCacheDir(), "strip.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4000, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bitmap loaded = Utils.loadBitmapFromFile(context, Uri.fromFile(png), new Size(1080, 1920));
        assertTrue(loaded.getHeight() >= 1);
    }
}
