/*
 * Contract for annotations that can switch Setting; re-rendering may throw SVGParseException.
 */
package com.lanmezo.advancedannotations.domain.drawer.annotation

import com.caverock.androidsvg.SVGParseException
import com.lanmezo.advancedannotations.domain.settings.Setting

interface SetSetting {
    @Throws(SVGParseException::class)
    fun set(setting: Setting)
}
