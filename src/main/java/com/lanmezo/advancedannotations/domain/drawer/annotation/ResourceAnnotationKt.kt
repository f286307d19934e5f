/*
 * String helpers that turn an SVG fragment into a drawable. They wrap it in a root svg element
 * sized from the setting, replace the color placeholders, then parse it and record it to a
 * Picture.
 */
package com.lanmezo.advancedannotations.domain.drawer.annotation

import android.graphics.drawable.PictureDrawable
import com.caverock.androidsvg.SVG
import com.caverock.androidsvg.SVGParseException
import com.lanmezo.advancedannotations.domain.drawer.AnnotationColor
import com.lanmezo.advancedannotations.domain.drawer.getStroke
import com.lanmezo.advancedannotations.domain.settings.Setting

internal fun String.addSVGTags(setting: Setting): String {
    return """<svg xmlns="http://www.w3.org/2000/svg" width="${setting.width}" height="${setting.height}" version="1.1">
$this</svg>"""
}

internal fun String.replaceColor(color: AnnotationColor): String {
    return replace("#COLOR", "#${color.value}")
}

internal fun String.replaceStroke(color: AnnotationColor): String {
    // Fills this separate placeholder with the stroke variant of the color, taken from getStroke.
    return replace("#STROKE", "#${color.getStroke().value}")
}

@Throws(SVGParseException::class)
internal fun String.toDrawable(): PictureDrawable {
    return PictureDrawable(SVG.getFromString(this).renderToPicture())
}
