/*
 * Contract for annotations that can be recolored; re-rendering may throw SVGParseException.
 */
package com.lanmezo.advancedannotations.domain.drawer.annotation

import com.caverock.androidsvg.SVGParseException
import com.lanmezo.advancedannotations.domain.drawer.AnnotationColor

interface SetColor {
    @Throws(SVGParseException::class)
    fun set(color: AnnotationColor)
}
