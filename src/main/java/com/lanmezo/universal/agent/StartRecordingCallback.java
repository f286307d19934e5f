/*
 * Defines the callbacks for starting a recording. The caller receives either Success or Error,
 * each carrying the Recording the request was made for. Both extend ApiCallback over the wrapped
 * Recording response. Success always has a response body Holder; Error can be built with or
 * without one.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;

import com.lanmezo.universal.api.ApiCallback;
import com.lanmezo.universal.api.JsonApi;

public interface StartRecordingCallback
{

    class Success extends ApiCallback<JsonApi.Wrapper<Recording>>
    {
        @NonNull
        public final Recording recording;

        public Success(@NonNull Holder<JsonApi.Wrapper<Recording>> body, @NonNull Recording recording)
        {
            super(body);
            this.recording = recording;
        }

        @NonNull
        public Recording recording()
        {
            return recording;
        }
    }

    class Error extends ApiCallback<JsonApi.Wrapper<Recording>>
    {
        @NonNull
        public final Recording recording;

        /**
         * Passes no body to ApiCallback, so an error can be reported with only the recording and
         * no response Holder.
         */
        public Error(@NonNull Recording recording)
        {
            this.recording = recording;
        }

        public Error(@NonNull Holder<JsonApi.Wrapper<Recording>> body, @NonNull Recording recording)
        {
            // This form keeps the response Holder alongside the recording, for errors that came
            // with a body.
            super(body);
            this.recording = recording;
        }

        @NonNull
        public Recording recording()
        {
            return recording;
        }
    }

    void onStartRecordingSuccess(@NonNull Success success);

    void onStartRecordingError(@NonNull Error error);
}
