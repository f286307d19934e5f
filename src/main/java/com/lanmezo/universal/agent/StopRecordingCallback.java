package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;

import com.lanmezo.universal.api.ApiCallback;
import com.lanmezo.universal.api.JsonApi;

/**
 * Defines the callbacks for stopping a recording, with the same shape as the start callbacks.
 * Success and Error each hold the Recording being stopped and extend ApiCallback over the wrapped
 * Recording response. Success requires a body Holder, while Error offers a constructor without
 * one.
 */
public interface StopRecordingCallback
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
         * Builds the error from the recording alone, calling ApiCallback's no-argument constructor
         * rather than passing a Holder.
         */
        public Error(@NonNull Recording recording)
        {
            this.recording = recording;
        }

        public Error(@NonNull Holder<JsonApi.Wrapper<Recording>> body, @NonNull Recording recording)
        {
            // Keeps the response Holder, for errors that came with a body.
            super(body);
            this.recording = recording;
        }

        @NonNull
        public Recording recording()
        {
            return recording;
        }
    }

    void onStopRecordingSuccess(@NonNull Success success);

    void onStopRecordingError(@NonNull Error error);
}
