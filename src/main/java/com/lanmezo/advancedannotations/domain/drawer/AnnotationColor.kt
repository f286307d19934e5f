package com.lanmezo.advancedannotations.domain.drawer

/**
 * Colour as six hex digits RRGGBB without '#', as written in the in-band messages.
 */
data class AnnotationColor(val value: String)
