/*
 * Call event listing the participants given at construction, printed with Arrays.toString next to
 * the call id.
 */
package net.midanex.sdk.event.call;

import androidx.annotation.NonNull;

import java.util.Arrays;

import net.midanex.sdk.Call;
import net.midanex.sdk.Participant;

public final class FloorEvent extends CallEvent {
  @NonNull private final Participant[] participants;

  public FloorEvent(@NonNull final Call call, @NonNull final Participant[] participants) {
    super(call);
    // Copies the array so later writes to the caller's array do not change the event; the copy is
    // shallow, so the Participant objects are shared.
    this.participants = Arrays.copyOf(participants, participants.length);
  }

  @NonNull public final Participant[] participants() {
    return participants;
  }

  @NonNull
  @Override
  public String toString() {
    return "FloorEvent{"
        + "call=" + call.id()
        + ", participants=" + Arrays.toString(participants)
        + '}';
  }
}
