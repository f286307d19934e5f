/*
 * Data channel event for a message carrying an id, an optional uid and an optional payload, which
 * the receiver can answer through ack.
 */
package net.midanex.sdk.event.datachannel;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.midanex.sdk.DataChannelModule;

public final class DataChannelOutOfBandEvent extends DataChannelEvent {
  private final int id;
  @Nullable private final String uid;
  @Nullable private final byte[] payload;

  public DataChannelOutOfBandEvent(
      @NonNull final DataChannelModule dataChannel,
      final int id,
      @Nullable final String uid,
      @Nullable final byte[] payload) {
    super(dataChannel);
    this.id = id;
    this.uid = uid;
    this.payload = payload;
  }

  /**
   * Sends the acknowledgement through the owning module, passing this event's uid and id so the
   * reply carries the same values, and returns the module's result; the flag range is checked only
   * by lint.
   */
  public final boolean ack(@IntRange(from = 0, to = 255) final int flag) {
    return dataChannel().ack(uid(), id(), flag);
  }

  public final int id() {
    return id;
  }

  @Nullable
  public final byte[] payload() {
    return payload;
  }

  @Nullable
  public final String uid() {
    return uid;
  }

  @NonNull
  @Override
  public String toString() {
    return "DataChannelOutOfBandEvent{"
        + "id=" + id
        + ", uid='" + uid + '\''
        + ", payload=" + (payload != null ? payload.length : -1)
        + '}';
  }
}
