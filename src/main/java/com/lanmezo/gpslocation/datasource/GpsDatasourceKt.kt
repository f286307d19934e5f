package com.lanmezo.gpslocation.datasource

/**
 * Milliseconds; used as the LocationRequest update interval, giving one fix per second.
 */
const val msInterval = 1_000L // an interval of 1S
