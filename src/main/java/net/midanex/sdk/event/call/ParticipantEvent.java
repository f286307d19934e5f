/*
 * Call event naming a single participant of a call; the participant's own string form fills its
 * part of toString, next to the call id.
 */
package net.midanex.sdk.event.call;

import androidx.annotation.NonNull;

import net.midanex.sdk.Call;
import net.midanex.sdk.Participant;

public final class ParticipantEvent extends CallEvent {
  @NonNull private final Participant participant;

  public ParticipantEvent(@NonNull final Call call, @NonNull final Participant participant) {
    super(call);
    // Both the call and the participant are declared non-null.
    this.participant = participant;
  }

  @NonNull public final Participant participant() {
    return participant;
  }

  @NonNull
  @Override
  public String toString() {
    return "ParticipantEvent{"
        + "call=" + call.id()
        + ", participant=" + participant
        + '}';
  }
}
