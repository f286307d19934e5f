/*
 * Wraps one integer so resource ids get their own value-compared type.
 */
package com.lanmezo.advancedannotations.domain.drawer

data class ResourceId(val value: Int)
