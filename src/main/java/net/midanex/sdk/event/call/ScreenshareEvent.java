/*
 * Call event reporting whether screen share is being sent and received for a call, both flags
 * fixed at construction.
 */
package net.midanex.sdk.event.call;

import androidx.annotation.NonNull;

import net.midanex.sdk.Call;

public final class ScreenshareEvent extends CallEvent {
  private final boolean isReceiving;
  private final boolean isSending;

  /**
   * Sending comes before receiving in the arguments, the reverse of the field order; both are
   * booleans, so a swap would still compile.
   */
  public ScreenshareEvent(@NonNull final Call call, final boolean isSending, final boolean isReceiving) {
    super(call);
    this.isSending = isSending;
    this.isReceiving = isReceiving;
  }

  public final boolean isReceiving() {
    return isReceiving;
  }

  public final boolean isSending() {
    return isSending;
  }

  @NonNull @Override public String toString() {
    return "ScreenshareEvent{"
        + "call=" + call.id()
        + ", isSending=" + isSending
        + ", isReceiving=" + isReceiving
        + '}';
  }
}
