/*
 * Marker event with no data; only its type means anything to whoever receives it.
 */
package net.midanex.sdk.event.call;

public class ProgressivexStopEvent {
  public ProgressivexStopEvent() {
  }
}
