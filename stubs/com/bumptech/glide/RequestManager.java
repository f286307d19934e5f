// Stand-in for Glide's RequestManager: starts a request for a model.
package com.bumptech.glide;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

public class RequestManager {
    private final Context context;

    RequestManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @NonNull
    public RequestBuilder load(Uri uri) {
        return new RequestBuilder(context, uri);
    }
}
