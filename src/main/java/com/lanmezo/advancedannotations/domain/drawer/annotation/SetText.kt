/*
 * Contract for annotations whose text can be replaced with new parameters.
 */
package com.lanmezo.advancedannotations.domain.drawer.annotation

import com.lanmezo.advancedannotations.domain.drawer.TextParameters

interface SetText {
    fun set(text: TextParameters)
}
