/*
 * Defines the listener for fetching a single pincode. Success carries the Code built from the
 * returned Pincode. Error carries no code, so the caller has to remember which id it requested.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;

import com.lanmezo.universal.api.ApiCallback;
import com.lanmezo.universal.api.JsonApi;

public interface FetchCodeCallback {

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

    /**
     * The no-argument constructor serves failures that have no response holder.
     */
    public Error() {}

    public Error(@NonNull Holder<JsonApi.Wrapper<Pincode>> holder) {
      super(holder);
    }
  }

  void onFetchCodeSuccess(@NonNull Success success);

  void onFetchCodeError(@NonNull Error error);
}
