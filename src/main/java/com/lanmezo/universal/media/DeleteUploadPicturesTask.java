/*
 * Runs MediaStorage.deleteUploadsStartingWith for each given file off the main thread, then hands
 * the callback, on the main thread, the files for which that call returned exactly two entries.
 */
package com.lanmezo.universal.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import java.util.LinkedList;
import java.util.List;

public class DeleteUploadPicturesTask extends AsyncTask<Void, Void, List<String>> {

    private final List<String> files;
    private final Callback callback;

    @SuppressLint("StaticFieldLeak")
    @NonNull
    private final Context context;

    public DeleteUploadPicturesTask(@NonNull Context context, List<String> files, Callback callback) {
        this.context = context;
        this.files = files;
        this.callback = callback;
    }

    @Override
    public List<String> doInBackground(Void... params) {
        final List<String> eligible = new LinkedList<>();
        for (String file : files) {
            // A file is kept only when the call returns exactly two results; zero, one or more
            // leave it out, even though deletion was already attempted for it.
            if (MediaStorage.deleteUploadsStartingWith(context, file).size() == 2) {
                eligible.add(file);
            }
        }
        return eligible;
    }

    @Override
    public void onPostExecute(List<String> eligible) {
        super.onPostExecute(eligible);
        // AsyncTask delivers this on the main thread; callback is called without a null check, so
        // it must be set.
        callback.postDelete(eligible);
    }

    public interface Callback {
        void postDelete(List<String> eligible);
    }
}
