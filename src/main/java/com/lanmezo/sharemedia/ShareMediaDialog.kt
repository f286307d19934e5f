/*
 * Asks the user for a media source and reports the choice through a single callback. When the
 * isInstalledApp check passes, a Material list dialog turns the tapped row index into a Result,
 * and cancelling the dialog reports Cancelled. Otherwise no dialog appears and the camera result
 * is sent at once.
 */
package com.lanmezo.sharemedia

import android.content.Context
import android.content.DialogInterface

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.lanmezo.pratik.isInstalledApp

object ShareMediaDialog {

    sealed class Result {
        object Cancelled : Result()
        object PhotoFromCamera : Result()
        object PhotoFromGallery : Result()
        object VideoFromGallery : Result()
    }

    fun show(
        context: Context,
        listener: (Result) -> Unit
    ) {
        if (context.isInstalledApp()) {
            MaterialAlertDialogBuilder(context)
                .setTitle(R.string.sharemedia_dialog_title)
                .setItems(R.array.sharemedia_dialog_items) { di, index ->
                    handleItemSelection(listener, di, index)
                }
                .setOnCancelListener {
                    listener(Result.Cancelled)
                }
                .show()
        } else {
            // With no dialog shown, the listener is still called, so callers get a result on this
            // path too.
            listener(Result.PhotoFromCamera)
        }
    }

    private fun handleItemSelection(
        listener: (Result) -> Unit,
        di: DialogInterface,
        index: Int
    ) {
        // Row order must match the sharemedia_dialog_items array. An index outside 0..2 throws
        // IllegalStateException rather than picking an item.
        val result = when (index) {
            0 -> Result.PhotoFromCamera
            1 -> Result.PhotoFromGallery
            2 -> Result.VideoFromGallery
            else -> error("Out of items range [0;2] current index: $index")
        }

        listener(result)
    }

}
