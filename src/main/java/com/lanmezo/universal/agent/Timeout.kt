/*
 * Runtime annotations that TimeoutInterceptor reads from the invoked service method. The combined
 * form shares one unit across connect, read and write, and a field left at its default of -1 (or
 * any negative value) leaves that timeout as the chain already has it. A nested single-timeout
 * form, when present, takes precedence over the matching combined field.
 */
package com.lanmezo.universal.agent

import java.util.concurrent.TimeUnit
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

/**
 * Specific Okhttp3 timeouts per Retrofit service method
 */
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER)
@Retention(AnnotationRetention.RUNTIME)
annotation class Timeout(
    val unit: TimeUnit,
    val connect: Int = -1,
    val read: Int = -1,
    val write: Int = -1
) {

    /**
     * The nested forms have no default value, so the interceptor applies their value as given.
     */
    @Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER)
    @Retention(AnnotationRetention.RUNTIME)
    annotation class Connect(val unit: TimeUnit, val value: Int)

    @Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER)
    @Retention(AnnotationRetention.RUNTIME)
    annotation class Read(val unit: TimeUnit, val value: Int)

    @Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER)
    @Retention(AnnotationRetention.RUNTIME)
    annotation class Write(val unit: TimeUnit, val value: Int)

}
