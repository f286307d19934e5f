/*
 * Holds one FusedLocationProviderClient, exposed as a read-only property.
 */
package com.lanmezo.gpslocation.di

import com.google.android.gms.location.FusedLocationProviderClient

class Holder(val fusedLocationManager: FusedLocationProviderClient)
