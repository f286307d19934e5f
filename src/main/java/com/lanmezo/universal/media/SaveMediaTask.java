/*
 * Saves one captured picture in the background. It compresses the bitmap into a new image file,
 * then writes the metadata JSON into a matching metadata file; MediaStorage picks both locations
 * from the metadata. Only when both writes succeed does it build a Media and, back on the main
 * thread, post a MediaSavedEvent on the SDK bus.
 */
package com.lanmezo.universal.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.Universal;

import java.io.File;

import net.midanex.sdk.Rtcc;
import net.midanex.sdk.util.OldLogger;
import net.midanex.sdk.util.Utils;

import okio.BufferedSink;
import okio.Okio;

public class SaveMediaTask extends AsyncTask<Void, Void, Media> {

    private static final OldLogger logger = OldLogger.get("SaveMediaTask");

    @SuppressLint("StaticFieldLeak")
    @NonNull
    private final Context context;

    @NonNull
    protected final Bitmap bitmap;

    @NonNull
    protected final Metadata metadata;

    public SaveMediaTask(@NonNull Context context, @NonNull Bitmap bitmap, @NonNull Metadata metadata) {
        this.context = context;
        this.bitmap = bitmap;
        this.metadata = metadata;
    }

    @Nullable
    private File writeBitmap() {
        // Both the file location and the compression take the metadata, which ties the image to
        // the Metadata written beside it.
        File file = MediaStorage.newImageFile(context, metadata);
        logger.d("writeBitmap(%s)", file.getAbsolutePath());

        BufferedSink sink = null;
        try {
            sink = Okio.buffer(Okio.sink(file));
            MediaStorage.compress(bitmap, metadata, sink.outputStream());
            sink.close();
            return file;
        } catch (Exception ex) {
            Universal.logger().e(ex);
            return null;
        } finally {
            // Closing in finally releases the sink after a failure; the normal path closes it inside
            // try so a flush failure is caught and reported as null.
            Utils.closeSilently(sink);
        }
    }

    @Nullable
    private File writeMetadata() {
        File file = MediaStorage.newMetadataFile(context, metadata);
        logger.d("writeMetadata(%s)", file.getAbsolutePath());

        BufferedSink sink = null;
        try {
            sink = Okio.buffer(Okio.sink(file));
            // The whole object is written as one UTF-8 JSON string, which ParseMediaTask and
            // ParseMetadataTask later read back through Metadata.fromJson.
            sink.writeUtf8(metadata.toJson());
            sink.close();
            return file;
        } catch (Exception ex) {
            Universal.logger().e(ex);
            return null;
        } finally {
            Utils.closeSilently(sink);
        }
    }

    @Override
    public Media doInBackground(Void... params) {
        // The image is written first; if it fails, no metadata file is created.
        File image = writeBitmap();
        if (image == null) {
            return null;
        }

        File metadata = writeMetadata();
        if (metadata == null) {
            return null;
        }

        return new Media(image, metadata);
    }

    @Override
    public void onPostExecute(Media media) {
        super.onPostExecute(media);

        // A failed save posts nothing, so bus listeners only hear of pairs whose two files were
        // both written.
        if (media != null) {
            Rtcc.instance().bus().post(new MediaSavedEvent(media, metadata));
        }
    }

}
