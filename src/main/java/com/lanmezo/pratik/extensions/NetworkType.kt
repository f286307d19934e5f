/*
 * Declaration order sets the ordinals, from UNKNOWN at 0 to MOBILE_5G at 5.
 */
package com.lanmezo.pratik.extensions

/**
 * Kind of the active network connection, as reported by [networkType].
 */
enum class NetworkType {
    UNKNOWN,
    WIFI,
    MOBILE_2G,
    MOBILE_3G,
    MOBILE_4G,
    MOBILE_5G
}
