/*
 * Defines the listener for fetching consent, which arrives through the Identity wrapper. Success
 * holds a nullable Consent: a successful response may include no consent, and that case is
 * distinct from an Error.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.api.ApiCallback;
import com.lanmezo.universal.api.JsonApi;

public interface FetchConsentCallback {

  class Success extends ApiCallback<JsonApi.Wrapper<Identity>> {

    /**
     * Null means the call succeeded but the response included no consent.
     */
    @Nullable
    final Consent consent;

    public Success(@NonNull Holder<JsonApi.Wrapper<Identity>> holder, @Nullable Consent consent) {
      super(holder);
      this.consent = consent;
    }

    @Nullable
    public Consent consent() {
      return consent;
    }
  }

  class Error extends ApiCallback<JsonApi.Wrapper<Identity>> {

    /**
     * The no-argument constructor serves failures that have no response holder.
     */
    public Error() {}

    public Error(@NonNull Holder<JsonApi.Wrapper<Identity>> holder) {
      super(holder);
    }
  }

  void onFetchConsentSuccess(@NonNull Success success);

  void onFetchConsentError(@NonNull Error error);
}
