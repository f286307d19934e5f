// Stand-in for Glide (com.bumptech.glide): entry point; loads are decoded with BitmapFactory (see RequestBuilder).
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

public final class Glide {
    private Glide() {
    }

    @NonNull
    public static RequestManager with(@NonNull Context context) {
        // Gives a new manager on each call; Glide reuses one per context.
        return new RequestManager(context);
    }
}
