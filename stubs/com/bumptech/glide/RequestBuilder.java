// Stand-in for Glide's RequestBuilder: decodes the Uri with BitmapFactory off the main thread and sets it into the ImageView target.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestBuilder {
    private static final ExecutorService DECODER = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final Uri uri;
    private boolean centerCrop;
    @Nullable
    private RequestListener<Drawable> listener;

    RequestBuilder(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    @NonNull
    public RequestBuilder centerCrop() {
        centerCrop = true;
        return this;
    }

    @NonNull
    public RequestBuilder listener(@Nullable RequestListener<Drawable> listener) {
        this.listener = listener;
        return this;
    }

    @NonNull
    public Target<Drawable> into(@NonNull ImageView view) {
        final Target<Drawable> target = new Target<Drawable>() {
        };
        if (centerCrop) {
            // Only sets the scale type; Glide crops the decoded bitmap itself.
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // An earlier load into the same view is not cancelled, so the last load to finish wins;
        // Glide clears the view's previous request first.
        DECODER.execute(() -> {
            Bitmap bitmap = null;
            Exception error = null;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                // The image is decoded at full size with no cache; Glide downsamples to the view's
                // size and caches.
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                error = e;
            }
            final Bitmap decoded = bitmap;
            final Exception cause = error;
            MAIN.post(() -> {
                if (decoded == null) {
                    GlideException e = new GlideException("Failed to load resource: " + uri, cause);
                    if (listener == null || !listener.onLoadFailed(e, uri, target, true)) {
                        view.setImageDrawable(null);
                    }
                    return;
                }
                Drawable drawable = new BitmapDrawable(view.getResources(), decoded);
                if (listener == null || !listener.onResourceReady(drawable, uri, target, DataSource.LOCAL, true)) {
                    view.setImageDrawable(drawable);
                }
            });
        });
        return target;
    }
}
