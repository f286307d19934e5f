/*
 * Rewrites the metadata JSON file of each Metadata in a list, in the background. It uses the same
 * MediaStorage path that SaveMediaTask used, so fields set since, such as the upload token or URL,
 * replace the old content. It collects the entries that were written without error, in input
 * order; the main-thread callback does nothing beyond the base class.
 */
package com.lanmezo.universal.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.Universal;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.midanex.sdk.util.OldLogger;
import net.midanex.sdk.util.Utils;

import okio.BufferedSink;
import okio.Okio;

public class SaveMetadataListTask extends AsyncTask<Void, Void, List<Metadata>> {

    private static final OldLogger logger = OldLogger.get("SaveMetadataListTask");

    @SuppressLint("StaticFieldLeak")
    @NonNull
    private final Context context;

    @NonNull
    private final List<Metadata> metadatas;

    public SaveMetadataListTask(@NonNull Context context, @NonNull List<Metadata> metadatas) {
        this.context = context;
        this.metadatas = metadatas;

    }

    @Nullable
    private boolean writeMetadata(Metadata metadata) {
        File file = MediaStorage.newMetadataFile(context, metadata);
        // Any existing file is removed before a new sink is opened on the same path.
        if (file.exists()) {
            file.delete();
        }
        logger.d("writeMetadata(%s)", file.getAbsolutePath());

        BufferedSink sink = null;
        try {
            sink = Okio.buffer(Okio.sink(file));
            sink.writeUtf8(metadata.toJson());
            sink.close();
            return true;
        } catch (Exception ex) {
            Universal.logger().e(ex);
            // A failure is logged and only drops this entry; the loop continues with the next
            // metadata.
            return false;
        } finally {
            Utils.closeSilently(sink);
        }
    }

    @Override
    public List<Metadata> doInBackground(Void... params) {
        List<Metadata> results = new ArrayList<>();
        for (Metadata metadata : metadatas) {
            boolean result = writeMetadata(metadata);
            if (result) {
                results.add(metadata);
            }
        }
        // Holds only the successful writes; an empty input gives an empty list.
        return results;
    }

    @Override
    public void onPostExecute(List<Metadata> medias) {
        super.onPostExecute(medias);
    }

}
