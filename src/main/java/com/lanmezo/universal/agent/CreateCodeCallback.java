/*
 * Defines the listener for a create-code request. Success carries the Code built from the returned
 * Pincode. Error carries the original CreateCode request, so the caller knows which request
 * failed. Both pass their holder of the response wrapper to ApiCallback.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;

import com.lanmezo.universal.api.ApiCallback;
import com.lanmezo.universal.api.JsonApi;

public interface CreateCodeCallback {

  class Success extends ApiCallback<JsonApi.Wrapper<Pincode>> {

    @NonNull
    final Code code;

    public Success(@NonNull Holder<JsonApi.Wrapper<Pincode>> holder, @NonNull Code code) {
      super(holder);
      this.code = code;
    }

    @NonNull
    public Code code() {
      return code;
    }
  }

  class Error extends ApiCallback<JsonApi.Wrapper<Pincode>> {

    @NonNull
    final CreateCode code;

    /**
     * Used when a failure has no response holder; the request is still kept.
     */
    public Error(@NonNull CreateCode code) {
      this.code = code;
    }

    public Error(@NonNull Holder<JsonApi.Wrapper<Pincode>> holder, @NonNull CreateCode code) {
      super(holder);
      this.code = code;
    }

    @NonNull
    public CreateCode code() {
      return code;
    }
  }

  void onCreateCodeSuccess(@NonNull Success success);

  void onCreateCodeError(@NonNull Error error);
}
