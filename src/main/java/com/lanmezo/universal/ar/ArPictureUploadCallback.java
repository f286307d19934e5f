/*
 * Receives the outcome of an AR picture upload. Error adds nothing to its ApiCallback base.
 * Success also holds the upload resource unwrapped from a successful response body, which upload()
 * returns.
 */
package com.lanmezo.universal.ar;

import androidx.annotation.NonNull;

import com.lanmezo.universal.api.ApiCallback;
import com.lanmezo.universal.api.JsonApi;

public interface ArPictureUploadCallback {

    void onUploadPictureSuccess(@NonNull Success result);

    void onUploadPictureError(@NonNull Error result);

    class Error extends ApiCallback<JsonApi.Wrapper<ArPictureUpload>> { }

    class Success extends ApiCallback<JsonApi.Wrapper<ArPictureUpload>> {

        @NonNull final ArPictureUpload upload;

        public Success(@NonNull Holder<JsonApi.Wrapper<ArPictureUpload>> holder, @NonNull ArPictureUpload upload) {
            super(holder);
            this.upload = upload;
        }

        @NonNull
        public ArPictureUpload upload() { return upload; }
    }
}
