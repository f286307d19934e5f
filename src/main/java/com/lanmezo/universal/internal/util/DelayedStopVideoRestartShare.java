/*
 * Restarts screenshare on one call once its camera video has stopped. Each instance unregisters
 * from the Rtcc event bus on the first video event it receives, or on any ended status, so it acts
 * at most once.
 */
package com.lanmezo.universal.internal.util;

import com.lanmezo.universal.Universal;

import java.lang.ref.WeakReference;

import net.midanex.sdk.Call;
import net.midanex.sdk.Rtcc;
import net.midanex.sdk.ScreenshareModule;
import net.midanex.sdk.event.Event;
import net.midanex.sdk.event.call.StatusEvent;
import net.midanex.sdk.event.call.VideoEvent;

public class DelayedStopVideoRestartShare {

  /**
   * Held weakly so the listener does not keep the call alive; once the call is collected, get()
   * returns null and nothing restarts.
   */
  private final WeakReference<Call> ref;

  public DelayedStopVideoRestartShare(Call call) {
    ref = new WeakReference<>(call);
  }

  @Event
  public void onCallStatusEvent(StatusEvent event) {
    if(event.status() == Call.Status.ENDED) {
      unregister();
    }
  }

  @Event
  public void onVideoEvent(VideoEvent event) {
    // Unregistering comes before the checks, so an event from another call also ends this
    // listener.
    unregister();

    Call call = event.call();
    ScreenshareModule share = call.screenshare();

    if(call == ref.get()
        && call.status() == Call.Status.ACTIVE
        && !event.isSending()
        && !share.isSending()) {
      Universal.logger().d("DelayedStopVideoRestartShare restarting screenshare");
      share.start();
    }
  }

  private void unregister() {
    Rtcc.instance().bus().unregister(this);
  }

}
