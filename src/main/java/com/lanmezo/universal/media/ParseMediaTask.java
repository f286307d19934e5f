/*
 * Loads one stored media pair off the UI thread. It reads the image bytes and the metadata JSON,
 * encodes the image as Base64, and hands the bundle to UploaderService on the main thread. The
 * service is held through a weak reference, so if it has been collected the outcome is dropped and
 * no callback runs.
 */
package com.lanmezo.universal.media;

import android.os.AsyncTask;
import android.util.Base64;

import com.lanmezo.universal.internal.util.Utils;

import java.lang.ref.WeakReference;

/* package */ class ParseMediaTask extends AsyncTask<Void, Void, ParseMediaTask.Result> {

    /**
     * Everything an upload needs from one media: the parsed metadata, the image as Base64 text,
     * and the media it came from.
     */
    public static class Result {
        final Metadata metadata;
        final String base64;
        final Media media;

        public Result(Metadata metadata, String base64, Media media) {
            this.metadata = metadata;
            this.base64 = base64;
            this.media = media;
        }
    }

    private final Media media;

    private final WeakReference<UploaderService> service;

    public ParseMediaTask(UploaderService service, Media media) {
        this.service = new WeakReference<>(service);
        this.media = media;
    }

    @Override
    public Result doInBackground(Void... params) {
        final byte[] imageData = Utils.readFileAsByteArray(media.image());
        final Metadata metadata = Metadata.fromJson(Utils.readFileAsString(media.metadata()));
        // If either file cannot be read or parsed, the media is deleted from storage. A null
        // result then leads onPostExecute to report a failure.
        if (imageData == null || metadata == null) {
            media.delete();

            return null;
        }

        // Base64.DEFAULT breaks the output into lines with newlines.
        final String base64 = Base64.encodeToString(imageData, 0, imageData.length, Base64.DEFAULT);

        return new Result(metadata, base64, media);
    }

    @Override
    public void onCancelled(Result result) {
        super.onCancelled(result);

        final UploaderService service = this.service.get();
        if (service != null) {
            // The result given on cancellation can be null when the work did not finish, so
            // onParseCancel must accept a null result.
            service.onParseCancel(media, result);
        }
    }

    @Override
    public void onPostExecute(Result result) {
        super.onPostExecute(result);

        final UploaderService service = this.service.get();
        if (service == null) {
            return;
        }

        if (result == null) {
            service.onParseFail(media);
        } else {
            service.onParseSuccess(media, result);
        }
    }
}
