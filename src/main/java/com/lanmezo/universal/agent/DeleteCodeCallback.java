/*
 * Defines the listener for deleting a code. The response body is Void, so only the status matters.
 * Both Success and Error carry the Code being deleted, so the receiver can tell which code the
 * result belongs to.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;

import com.lanmezo.universal.api.ApiCallback;

public interface DeleteCodeCallback {

  class Success extends ApiCallback<Void> {

    @NonNull
    final Code code;

    public Success(@NonNull Holder<Void> holder, @NonNull Code code) {
      super(holder);
      this.code = code;
    }

    @NonNull
    public Code code() {
      return code;
    }
  }

  class Error extends ApiCallback<Void> {

    @NonNull
    final Code code;

    /**
     * Used when the failure has no response holder; the code is still kept.
     */
    public Error(@NonNull Code code) {
      this.code = code;
    }

    public Error(@NonNull Holder<Void> holder, @NonNull Code code) {
      super(holder);
      this.code = code;
    }

    @NonNull
    public Code code() {
      return code;
    }
  }

  void onDeleteCodeSuccess(@NonNull Success success);

  void onDeleteCodeError(@NonNull Error error);
}
