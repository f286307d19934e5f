/*
 * Thin extensions over the standard library's array copy, fill, join and sort calls. Some take a
 * mask instead of optional arguments: a set bit means the matching argument falls back to its
 * default, such as offset 0 or the array size. Otherwise the copies and fills work on the ranges
 * they are given.
 */
package kotlin.collections

import java.util.Comparator

import kotlinx.coroutines.internal.Symbol

/**
 * Copies elements startIndex until endIndex into new, starting at index fromIndex; the same order
 * holds for c, d and e. Bad ranges throw.
 */
public inline fun CharArray.a(new: CharArray, fromIndex: Int, startIndex: Int, endIndex: Int) { copyInto(new, fromIndex, startIndex, endIndex) }

/**
 * Copies elements fromIndex until startIndex into new at index 0; f does the same for bytes.
 */
public inline fun FloatArray.b(new: FloatArray, fromIndex: Int, startIndex: Int) { copyInto(new, 0, fromIndex, startIndex) }

public inline fun IntArray.c(new: IntArray, fromIndex: Int, startIndex: Int, endIndex: Int) { copyInto(new, fromIndex, startIndex, endIndex) }

public inline fun LongArray.d(new: LongArray, fromIndex: Int, startIndex: Int, endIndex: Int) { copyInto(new, fromIndex, startIndex, endIndex) }

public inline fun ShortArray.e(new: ShortArray, fromIndex: Int, startIndex: Int, endIndex: Int) { copyInto(new, fromIndex, startIndex, endIndex) }

public inline fun ByteArray.f(new: ByteArray, fromIndex: Int, startIndex: Int) { copyInto(new, 0, fromIndex, startIndex) }

// mask bit 8 selects the default end index (the array size)
public inline fun FloatArray.g(new: FloatArray, endIndex: Int, mask: Int): FloatArray { return copyInto(new, 0, 0, if (mask and 8 != 0) size else endIndex) }

// mask bit 2 selects the default destination offset, bit 8 the default end index
public inline fun IntArray.h(new: IntArray, destinationOffset: Int, endIndex: Int, mask: Int): IntArray {
    // For example, mask 10 sets both bits, so the whole array is copied to index 0 of new and both
    // Int arguments are ignored.
    return copyInto(new, if (mask and 2 != 0) 0 else destinationOffset, 0, if (mask and 8 != 0) size else endIndex)
}

// mask bit 2 selects the default destination offset, bit 8 the default end index
public inline fun Array<Any?>.i(new: Array<Any?>, destinationOffset: Int, endIndex: Int, mask: Int): Array<Any?> {
    return copyInto(new, if (mask and 2 != 0) 0 else destinationOffset, 0, if (mask and 8 != 0) size else endIndex)
}

/**
 * Returns every element after the first two; arrays of two or fewer give an empty list.
 */
public fun Array<Any?>.j(): List<Any?> { return drop(2) }

public fun FloatArray.k() { fill(0f, 0, size) }

// mask bit 4 selects the default end index (the array size)
public fun IntArray.l(value: Int, toIndex: Int, mask: Int) { fill(value, 0, if (mask and 4 != 0) size else toIndex) }

/**
 * Every slot is overwritten with the same Symbol.
 */
public fun Array<Any?>.m(value: Symbol) { fill(value, 0, size) }

/**
 * Appends with the default ", " separator, so [1, 2] adds "<1, 2>" to buffer.
 */
public fun Array<Any?>.n(buffer: StringBuilder, transform: ((Any?) -> CharSequence)?) { joinTo(buffer, prefix = "<", postfix = ">", transform = transform) }

/**
 * Elements are joined with no separator: ["a", "b"] with prefix "(" and postfix ")" gives "(ab)".
 */
public fun Array<Any?>.o(
        prefix: String,
        postfix: String,
        transform: ((Any?) -> CharSequence)?
): String { return joinToString("", prefix = prefix, postfix = postfix, transform = transform) }

/**
 * Only indices 0 until toIndex are sorted; later elements keep their places.
 */
public fun Array<Any?>.p(comparator: Comparator<Any?>, toIndex: Int) { sortWith(comparator, 0, toIndex) }
