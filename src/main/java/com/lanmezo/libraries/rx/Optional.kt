package com.lanmezo.libraries.rx

/**
 * Carries a value that may be null through Rx streams, which cannot carry null themselves.
 */
class Optional<T : Any> private constructor(private val value: T?) {

    val isPresent: Boolean
        get() = value != null

    fun orNull(): T? = value

    override fun equals(other: Any?): Boolean = other is Optional<*> && other.value == value

    override fun hashCode(): Int = value?.hashCode() ?: 0

    override fun toString(): String = if (value != null) "Optional[$value]" else "Optional.empty"

    companion object {
        private val EMPTY = Optional<Any>(null)

        @JvmStatic
        fun <T : Any> ofNullable(value: T?): Optional<T> =
            if (value != null) Optional(value) else empty()

        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun <T : Any> empty(): Optional<T> = EMPTY as Optional<T>
    }
}
