/*
 * Wraps an ACD module request as an event; index and length are not stored here but read from the
 * held request on every call.
 */
package net.midanex.sdk.event.acd;

import androidx.annotation.NonNull;

import net.midanex.sdk.AcdModule;

public final class AcdQueueEvent {
  private final AcdModule.Request request;

  public AcdQueueEvent(@NonNull final AcdModule.Request request) {
    this.request = request;
  }

  public final int index(){

    return (request().index());
  }

  public final int length(){

    return (request().length());
  }

  @NonNull public final AcdModule.Request request() {
    return request;
  }

  @NonNull
  @Override
  public String toString() {
    // Shows only the request, using the request's own string form.
    return "AcdQueueEvent{"
        + "request=" + request
        + '}';
  }
}
