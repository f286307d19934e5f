/*
 * Static entry point that returns the injector held by the SDKInjectorI companion and can be
 * called from Java.
 */
package com.lanmezo.universal.di

object SDKInjector {

    @JvmStatic
    public val sdkInjector: SDKInjectorI
        get() = SDKInjectorI.injector

}
