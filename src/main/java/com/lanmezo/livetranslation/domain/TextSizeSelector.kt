/*
 * Contract with one call per text size choice: small, medium and large.
 */
package com.lanmezo.livetranslation.domain

interface TextSizeSelector {
    fun selectSmallSize()
    fun selectMediumSize()
    fun selectLargeSize()

}
