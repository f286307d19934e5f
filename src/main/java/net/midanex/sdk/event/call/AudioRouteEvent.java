/*
 * Call event carrying an audio route value from the audio module alongside the call it applies to.
 */
package net.midanex.sdk.event.call;

import androidx.annotation.NonNull;

import net.midanex.sdk.AudioModule;
import net.midanex.sdk.Call;

public final class AudioRouteEvent extends CallEvent {
  private final AudioModule.AudioRoute route;

  /**
   * The route has no non-null annotation, so it may be null, in which case toString prints
   * route=null.
   */
  public AudioRouteEvent(@NonNull final Call call, final AudioModule.AudioRoute route) {
    super(call);
    this.route = route;
  }

  public final AudioModule.AudioRoute route() {
    return route;
  }

  @NonNull @Override public String toString() {
    return "AudioRouteEvent{"
        + "call=" + call.id()
        + ", route=" + route
        + '}';
  }
}
