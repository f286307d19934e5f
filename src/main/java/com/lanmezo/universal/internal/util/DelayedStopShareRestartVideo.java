/*
 * Restarts camera video on one call once its screenshare has stopped. Each instance unregisters
 * from the Rtcc event bus on the first screenshare event it receives, or on any ended status, so
 * it acts at most once.
 */
package com.lanmezo.universal.internal.util;

import com.lanmezo.universal.Universal;

import java.lang.ref.WeakReference;

import net.midanex.sdk.Call;
import net.midanex.sdk.Rtcc;
import net.midanex.sdk.VideoModule;
import net.midanex.sdk.event.Event;
import net.midanex.sdk.event.call.ScreenshareEvent;
import net.midanex.sdk.event.call.StatusEvent;

public class DelayedStopShareRestartVideo {
  
  /**
   * Held weakly so the listener does not keep the call alive; once the call is collected, get()
   * returns null and nothing restarts.
   */
  private final WeakReference<Call> ref;

  public DelayedStopShareRestartVideo(Call call) {
    ref = new WeakReference<>(call);
  }

  @Event
  public void onCallStatusEvent(StatusEvent event) {
    if(event.status() == Call.Status.ENDED) {
      unregister();
    }
  }

  @Event
  public void onScreenshareEvent(ScreenshareEvent event) {
    // Unregistering comes before the checks, so an event from another call also ends this
    // listener.
    unregister();

    Call call = event.call();
    VideoModule video = call.video();

    if(call == ref.get()
        && call.status() == Call.Status.ACTIVE
        && !event.isSending()
        && !video.isSending()) {
      Universal.logger().d("DelayedStopShareRestartVideo restarting video");
      video.start();
    }
  }

  private void unregister() {
    Rtcc.instance().bus().unregister(this);
  }

}
