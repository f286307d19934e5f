/*
 * Event wrapping an ACD module request; uid is passed straight through to that request rather than
 * copied at construction.
 */
package net.midanex.sdk.event.acd;

import androidx.annotation.NonNull;

import net.midanex.sdk.AcdModule;

public final class AcdReadyEvent {
  @NonNull private final AcdModule.Request request;

  public AcdReadyEvent(@NonNull final AcdModule.Request request) {
    this.request = request;
  }

  @NonNull public final AcdModule.Request request() {
    return request;
  }

  /**
   * Returns whatever the request reports at the moment of the call.
   */
  public final String uid() {
    return request().uid();
  }

  @Override
  public String toString() {
    return "AcdReadyEvent{"
        + "request=" + request
        + '}';
  }
}
