/*
 * Reads the metadata JSON of several media in the background and returns the parsed list to
 * UploaderService on the main thread. Entries whose JSON cannot be parsed are deleted from storage
 * and left out. The list can therefore be shorter than the input, or empty, and keeps the input
 * order.
 */
package com.lanmezo.universal.media;

import android.os.AsyncTask;

import com.lanmezo.universal.internal.util.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ParseMetadataTask extends AsyncTask<Void, Void, List<Metadata>> {

    private final List<Media> medias;
    private final WeakReference<UploaderService> service;

    public ParseMetadataTask(UploaderService service, List<Media> medias) {
        this.service = new WeakReference<>(service);
        this.medias = medias;
    }

    @Override
    public List<Metadata> doInBackground(Void... params) {
        final List<Metadata> metadatas = new ArrayList<>();

        for (Media media : medias) {
            final Metadata metadata = Metadata.fromJson(Utils.readFileAsString(media.metadata()));
            // An unparsable file removes its media so it is not tried again, and the loop moves on
            // to the next one.
            if (metadata == null) {
                media.delete();
                continue;
            }

            metadatas.add(metadata);
        }

        return metadatas;
    }

    @Override
    public void onCancelled(List<Metadata> metadatas) {
        super.onCancelled(metadatas);

        final UploaderService service = this.service.get();
        if (service != null) {
            service.onParseMetadataCancel(metadatas);
        }
    }

    @Override
    public void onPostExecute(List<Metadata> metadatas) {
        super.onPostExecute(metadatas);

        // With only a weak hold on the service, results are dropped if it has been collected.
        final UploaderService service = this.service.get();
        if (service == null) {
            return;
        }

        if (metadatas == null) {
            service.onParseMetadataFail();
        } else {
            service.onParseMetadataSuccess(metadatas);
        }
    }
}
