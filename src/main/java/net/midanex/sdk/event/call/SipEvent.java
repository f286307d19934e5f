/*
 * Call event pairing a call with a SIP id string; the class is left non-final.
 */
package net.midanex.sdk.event.call;

import androidx.annotation.NonNull;

import net.midanex.sdk.Call;

public class SipEvent extends CallEvent {
  private final String sipId;

  public SipEvent(@NonNull final Call call, String sipId) {
    super(call);
    this.sipId = sipId;
  }

  public String sipId() {
    return sipId;
  }

  @NonNull @Override public String toString() {
    // A null id prints as 'null' inside the quotes.
    return "SipEvent{"
        + "call=" + call.id()
        + ", sipId='" + sipId + '\'' + "}";
  }
}
