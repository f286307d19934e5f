/*
 * Call event carrying a single recording flag, fixed when the event is built.
 */
package net.midanex.sdk.event.call;

import androidx.annotation.NonNull;

import net.midanex.sdk.Call;

public final class RecordingEvent extends CallEvent {
  private final boolean isRecording;

  public RecordingEvent(@NonNull final Call call, final boolean isRecording) {
    super(call);
    this.isRecording = isRecording;
  }

  public final boolean isRecording() {
    return isRecording;
  }

  /**
   * Prints the flag next to call.id(), not the whole call object.
   */
  @NonNull @Override
  public String toString() {
    return "RecordingEvent{"
        + "call=" + call.id()
        + ", isRecording=" + isRecording
        + '}';
  }
}
