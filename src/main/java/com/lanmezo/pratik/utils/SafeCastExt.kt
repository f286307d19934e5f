/*
 * Converts an Int, numeric String, Long, Float or Double to Int, truncating fractions (3.9 becomes
 * 3), and throws for any other type.
 */
package com.lanmezo.pratik.utils

fun Any.safeCastToInt(): Int = when (this) {
    is Int -> this
    is String -> this.toInt()
    is Long -> this.toInt()
    is Float -> this.toInt()
    is Double -> this.toInt()
    else -> throw ClassCastException("can't cast $this to Int")
}
