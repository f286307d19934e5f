/*
 * Base for call events: holds the non-null call, which subclasses read directly through the
 * protected field, mainly to print its id.
 */
package net.midanex.sdk.event.call;

import androidx.annotation.NonNull;

import net.midanex.sdk.Call;

public abstract class CallEvent {
  @NonNull protected final Call call;

  public CallEvent(@NonNull final Call call) {
    this.call = call;
  }

  @NonNull public Call call() {
    return call;
  }

  @NonNull @Override public String toString() {
    return "CallEvent{"
        + "call=" + call.id()
        + '}';
  }
}
