/*
 * Call event with video sending and receiving flags for a call, set once at construction and
 * printed with the call id.
 */
package net.midanex.sdk.event.call;

import androidx.annotation.NonNull;

import net.midanex.sdk.Call;

public final class VideoEvent extends CallEvent {
  private final boolean isReceiving;
  private final boolean isSending;

  /**
   * Arguments come sending first, then receiving; both are booleans, so a swap at a call site
   * would still compile.
   */
  public VideoEvent(@NonNull final Call call, final boolean isSending, final boolean isReceiving) {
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

  @NonNull @Override
  public String toString() {
    return "VideoEvent{"
        + "call=" + call.id()
        + ", isSending=" + isSending
        + ", isReceiving=" + isReceiving
        + '}';
  }
}
