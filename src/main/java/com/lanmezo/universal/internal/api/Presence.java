/*
 * OFFLINE is sent as 0 and ONLINE as 1, so reordering these constants changes the wire values.
 */
package com.lanmezo.universal.internal.api;

/**
 * Presence status sent to the RTCC platform; the ordinal is the value on the wire.
 */
public enum Presence {
    OFFLINE,
    ONLINE
}
