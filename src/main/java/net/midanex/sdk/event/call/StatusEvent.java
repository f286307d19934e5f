/*
 * Call event pairing a call with a Call.Status value that is passed in separately rather than read
 * from the call.
 */
package net.midanex.sdk.event.call;

import androidx.annotation.NonNull;

import net.midanex.sdk.Call;

public final class StatusEvent extends CallEvent {

  @NonNull private final Call.Status status;

  public StatusEvent(@NonNull final Call call, @NonNull final Call.Status status) {
    super(call);
    this.status = status;
  }

  @NonNull public final Call.Status status() {
    return status;
  }

  @NonNull
  @Override
  public String toString() {
    // Shows the call id and the status's own string form.
    return "StatusEvent{"
        + "call=" + call.id()
        + ", status=" + status
        + '}';
  }
}
