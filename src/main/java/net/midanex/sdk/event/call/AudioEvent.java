/*
 * Call event reporting two mute flags, one for the recorder and one for the player, both fixed at
 * construction; toString identifies the call by its id only.
 */
package net.midanex.sdk.event.call;

import androidx.annotation.NonNull;

import net.midanex.sdk.Call;

public final class AudioEvent extends CallEvent {
  private final boolean isRecorderMuted;
  private final boolean isPlayerMuted;

  /**
   * Arguments come recorder first, then player; both are booleans, so swapping them at a call site
   * still compiles.
   */
  public AudioEvent(@NonNull final Call call, final boolean isRecorderMuted, final boolean isPlayerMuted) {
    super(call);
    this.isRecorderMuted = isRecorderMuted;
    this.isPlayerMuted = isPlayerMuted;
  }

  public final boolean isPlayerMuted() {
    return isPlayerMuted;
  }

  public final boolean isRecorderMuted() {
    return isRecorderMuted;
  }

  @NonNull @Override public String toString() {
    return "AudioEvent{"
        + "call=" + call.id()
        + ", isRecorderMuted=" + isRecorderMuted
        + ", isPlayerMuted=" + isPlayerMuted
        + '}';
  }
}
