/*
 * Carries one annotation update: sender and annotation id are required, and every other field
 * defaults to false or null, so callers name only the fields they set.
 */
package com.lanmezo.advancedannotations.domain.drawer

internal data class AnnotationParameters(

    val senderId: AnnotationSenderId,

    val isLocal: Boolean = false,

    val annotationId: AnnotationId,

    val delete: Boolean = false,

    val resourceId: ResourceId? = null,

    val position: AnnotationPosition? = null,

    val line: AnnotationPosition? = null,

    val scale: AnnotationScale? = null,

    val rotation: AnnotationRotation? = null,

    val color: AnnotationColor? = null,

    val text: TextParameters? = null,

)
