/*
 * Holds what Camera.getCameraIntent returns: the chooser intent, plus the image and video output
 * URIs the capture apps write to. The video uri may be null.
 */
package com.lanmezo.universal.media.offline;

import android.content.Intent;
import android.net.Uri;

public class IntentUri {

    public Intent intent;

    public Uri imageUri;

    public Uri videoUri;

    public IntentUri(Intent intent, Uri imageUri, Uri videoUri) {
        this.intent = intent;
        this.imageUri = imageUri;
        this.videoUri = videoUri;
    }
}
