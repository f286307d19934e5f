/*
 * Data channel event carrying a raw byte payload, which may be null and is kept as the same array
 * reference that was passed in.
 */
package net.midanex.sdk.event.datachannel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.midanex.sdk.DataChannelModule;

public final class DataChannelInBandEvent extends DataChannelEvent {

  @Nullable private final byte[] payload;

  public DataChannelInBandEvent(
      @NonNull final DataChannelModule dataChannel,
      @Nullable final byte[] payload) {
    super(dataChannel);
    this.payload = payload;
  }

  @Nullable
  public final byte[] payload() {
    return payload;
  }

  @NonNull
  @Override
  public String toString() {
    // Prints the payload length, not its bytes: a 12-byte payload shows as 12, an empty array as 0
    // and null as -1.
    return "DataChannelInBandEvent{"
        + "payload=" + (payload != null ? payload.length : -1)
        + '}';
  }
}
