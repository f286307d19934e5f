/*
 * Loads a URI into the view with Glide, center-cropped, and reports success or failure through
 * optional callbacks.
 */
package com.lanmezo.pratik.extensions

import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

fun ImageView.load(
    uri: Uri,
    onResourceReady: (() -> Unit)? = null,
    onLoadFailed: ((Exception?) -> Unit)? = null
) {
    Glide.with(context).load(uri).centerCrop().listener(object : RequestListener<Drawable?> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable?>?,
            isFirstResource: Boolean
        ): Boolean {
            // The exception may be null, and the callback receives it as it is.
            onLoadFailed?.invoke(e)

            // Returning false lets Glide go on with its own failure handling for the target.
            // Returning true would mark the failure as handled by the listener.
            return false
        }

        override fun onResourceReady(
            resource: Drawable?,
            model: Any?,
            target: Target<Drawable?>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            // This runs inside the listener, before Glide puts the drawable into the view, which
            // it does only because false is returned.
            onResourceReady?.invoke()

            return false
        }
    }).into(this)
}
