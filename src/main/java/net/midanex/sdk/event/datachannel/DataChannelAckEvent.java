/*
 * Data channel event reporting an acknowledgement: an int id, an optional string uid and a flag
 * annotated to the range 0 to 255.
 */
package net.midanex.sdk.event.datachannel;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.midanex.sdk.DataChannelModule;

public final class DataChannelAckEvent extends DataChannelEvent {
  private final int id;
  /**
   * IntRange is only a lint check; nothing at run time rejects a value such as 300.
   */
  @IntRange(from = 0, to = 255) private final int flag;
  @Nullable private final String uid;

  public DataChannelAckEvent(@NonNull final DataChannelModule dataChannel, final int id, @IntRange(from = 0, to = 255) final int flag, @Nullable final String uid) {
    super(dataChannel);
    this.id = id;
    this.flag = flag;
    this.uid = uid;
  }

  @IntRange(from = 0, to = 255) public final int flag() {
    return flag;
  }

  public final int id() {
    return id;
  }

  @Nullable
  public final String uid() {
    return uid;
  }

  @NonNull
  @Override
  public String toString() {
    // Prints uid in quotes, so a null uid shows as 'null'.
    return "DataChannelAckEvent{"
        + "id=" + id
        + ", uid='" + uid + '\''
        + ", flag=" + flag
        + '}';
  }
}
