/*
 * Call event carrying participants as an array kept apart from the call, shown as the call id plus
 * Arrays.toString of the array.
 */
package net.midanex.sdk.event.call;

import androidx.annotation.NonNull;

import java.util.Arrays;

import net.midanex.sdk.Call;
import net.midanex.sdk.Participant;

public final class ParticipantsEvent extends CallEvent {
  @NonNull private final Participant[] participants;

  public ParticipantsEvent(@NonNull final Call call, @NonNull final Participant[] participants) {
    super(call);
    // Shallow copy of the input; an empty input gives an empty array, not null.
    this.participants = Arrays.copyOf(participants, participants.length);
  }

  @NonNull public final Participant[] participants() {
    return participants;
  }

  @NonNull
  @Override
  public String toString() {
    return "ParticipantsEvent{"
        + "call=" + call.id()
        + ", participants=" + Arrays.toString(participants)
        + '}';
  }
}
