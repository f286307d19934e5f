/*
 * Defines the listener for starting a recording. Success carries the resulting RecordingV3Entity,
 * while Error has no fields, so a failure reports no detail. Neither class extends ApiCallback,
 * unlike the code callbacks.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;

import com.lanmezo.universal.agent.recording.RecordingV3Entity;

public interface CreateRecordingCallback {

    public class Success {

        @NonNull
        final RecordingV3Entity recording;

        public Success(@NonNull RecordingV3Entity recording) {
            this.recording = recording;
        }

        @NonNull
        public RecordingV3Entity recording() {
            return recording;
        }
    }

    class Error {

    }

    void onCreateRecordingSuccess(@NonNull Success success);

    void onCreateRecordingError(@NonNull Error error);
}
