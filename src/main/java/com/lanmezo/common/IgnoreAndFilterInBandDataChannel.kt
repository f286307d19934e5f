/*
 * Global Boolean flag that throws if it is read before its first assignment.
 */
package com.lanmezo.common

import kotlin.properties.Delegates

object IgnoreAndFilterInBandDataChannel {
    var value by Delegates.notNull<Boolean>()
}
