/*
 * Base for data channel events, holding the data channel module each event refers to, which
 * subclasses reach through dataChannel().
 */
package net.midanex.sdk.event.datachannel;

import androidx.annotation.NonNull;

import net.midanex.sdk.DataChannelModule;

@SuppressWarnings("WeakerAccess")
public abstract class DataChannelEvent {
  @NonNull
  private final DataChannelModule dataChannelModule;

  public DataChannelEvent(@NonNull final DataChannelModule dataChannelModule) {
    this.dataChannelModule = dataChannelModule;
  }

  @NonNull
  public DataChannelModule dataChannel() {
    return dataChannelModule;
  }

  @NonNull
  @Override
  public String toString() {
    // Prints no fields, only the class label.
    return "DataChannelEvent{"
        + '}';
  }
}
