/*
 * Has the agent send a picture and waits for the image view on the call screen to become visible.
 */
package com.lanmezo.universal.internal.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import com.lanmezo.universal.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A picture the agent pushes is shown on the guest's screen. */
@RunWith(RobolectricTestRunner.class)
public class PeerContentJobsTest extends InCallBase {

    @Test
    public void pictureFromTheAgentIsShown() {
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        agent.sendPicture(picture);
        View view = activity.findViewById(R.id.universal_progressivex_imageview);
        // The test passes once the view turns visible; nothing checks the pixels shown.
        GuestCall.waitFor(() -> view.getVisibility() == View.VISIBLE);
    }
}
