/*
 * Defines the listener for fetching one use case. Success carries the Usecase taken from the
 * returned wrapper, and both classes pass their response holder to ApiCallback. Error carries no
 * use case id, so the caller has to keep track of which one it requested.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;

import com.lanmezo.universal.api.ApiCallback;
import com.lanmezo.universal.api.JsonApi;

public interface FetchUsecaseCallback {

  class Success extends ApiCallback<JsonApi.Wrapper<Usecase>> {

    @NonNull
    final Usecase usecase;

    public Success(@NonNull Holder<JsonApi.Wrapper<Usecase>> holder, @NonNull Usecase usecase) {
      super(holder);
      this.usecase = usecase;
    }

    @NonNull
    public Usecase usecase() {
      return usecase;
    }
  }

  class Error extends ApiCallback<JsonApi.Wrapper<Usecase>> {

    /**
     * The no-argument constructor serves failures that have no response holder.
     */
    public Error() {}

    public Error(@NonNull Holder<JsonApi.Wrapper<Usecase>> holder) {
      super(holder);
    }
  }

  void onFetchUsecaseSuccess(@NonNull FetchUsecaseCallback.Success success);

  void onFetchUsecaseError(@NonNull FetchUsecaseCallback.Error error);
}
