/*
 * Call event carrying a video module profile for a call, stored at construction and printed with
 * the call id.
 */
package net.midanex.sdk.event.call;

import androidx.annotation.NonNull;

import net.midanex.sdk.Call;
import net.midanex.sdk.VideoModule;

public final class VideoProfileEvent extends CallEvent {
  @NonNull private final VideoModule.Profile profile;

  public VideoProfileEvent(@NonNull final Call call, @NonNull final VideoModule.Profile profile) {
    super(call);
    this.profile = profile;
  }

  /**
   * Returns the stored profile, declared non-null like the call.
   */
  @NonNull public final VideoModule.Profile profile() {
    return profile;
  }

  @NonNull
  @Override
  public String toString() {
    return "VideoProfileEvent{"
        + "call=" + call.id()
        + ", profile=" + profile
        + '}';
  }
}
