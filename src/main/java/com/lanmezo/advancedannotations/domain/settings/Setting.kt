package com.lanmezo.advancedannotations.domain.settings

/**
 * One entry of the annotation settings: the SVG frames of a resource, its hot point as fractions
 * of its size, its size, and the frame period when it is animated.
 */
data class Setting(
    val svgs: List<SVG>,
    val hotPointX: Float,
    val hotPointY: Float,
    val width: Int,
    val height: Int,
    val period: Long?
) {
    data class SVG(val content: String)
}

/**
 * Stands for the pointer: resource id 0 and incomplete entries map to it, and the drawer draws a
 * pointer instead of an SVG resource.
 */
val pointerSetting = Setting(emptyList(), 0.5f, 0.5f, 0, 0, null)
