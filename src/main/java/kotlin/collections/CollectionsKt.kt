/*
 * Thin extensions over the standard library's collection calls: bulk add and remove, binary
 * search, joining, set algebra, and windowing. The two join helpers take a mask in which a set bit
 * means the matching argument keeps its default. These helpers keep no state and add no checks of
 * their own beyond what the wrapped calls do.
 */
package kotlin.collections

import androidx.compose.runtime.external.kotlinx.collections.immutable.PersistentSet

import java.util.TreeSet

import kotlin.PublishedApi
import kotlin.SinceKotlin
import kotlin.ranges.IntRange
import kotlin.sequences.Sequence

public inline fun MutableCollection<Any?>.a(elements: Iterable<Any?>) { addAll(elements) }

public inline fun MutableCollection<Any?>.b(elements: Sequence<Any?>) { addAll(elements) }

public inline fun MutableCollection<Any?>.c(elements: Array<Any?>) { addAll(elements) }

/**
 * The result is a view backed by the list, so changes made through either one show in the other.
 */
public inline fun ArrayList<Any?>.d(): MutableList<Any?> { return asReversed() }

/**
 * Searches only indices 0 until toIndex, which must be ordered so that comparison is negative
 * before the match and positive after it. It returns the match's index or -(insertion point) - 1,
 * so an element missing from index 2 gives -3.
 */
public fun ArrayDeque<Any?>.e(
        toIndex: Int,
        comparison: (Any?) -> Int
): Int { return binarySearch(0, toIndex, comparison) }

/**
 * The list must be sorted ascending; null counts as less than any value.
 */
public inline fun <T : Comparable<T>> List<T?>.f(
        element: T?
): Int { return binarySearch(element) }

public fun List<Any?>.g(
        comparison: (Any?) -> Int
): Int { return binarySearch(comparison = comparison) }

/**
 * Gives the size for a Collection and 10 for any other Iterable.
 */
@PublishedApi
internal inline fun Iterable<Any?>.h(): Int { return collectionSizeOrDefault(10) }

/**
 * Counts by walking the range: 1..5 gives 5 and an empty range gives 0.
 */
public inline fun IntRange.i(): Int { return count() }

/**
 * Returns a new list without the last element; an empty list stays empty.
 */
public inline fun List<Any?>.j(): List<Any?> { return dropLast(1) }

/**
 * Keeps elements found in both sets, in this set's iteration order.
 */
public inline fun Set<Any?>.k(other: Set<Any?>): Set<Any?> { return intersect(other) }

// mask marks the arguments left at their defaults
public fun <A : Appendable> Iterable<Any?>.l(
        buffer: A,
        separator: String?,
        prefix: String?,
        postfix: String?,
        transform: ((Any?) -> CharSequence)?,
        mask: Int
): A {
    // Bits 2, 4, 8 and 64 cover the separator, prefix, postfix and transform. A null argument
    // whose bit is clear fails at !! with a NullPointerException.
    return joinTo(
            buffer,
            if (mask and 2 != 0) ", " else separator!!,
            if (mask and 4 != 0) "" else prefix!!,
            if (mask and 8 != 0) "" else postfix!!,
            transform = if (mask and 64 != 0) null else transform
    )
}

// mask marks the arguments left at their defaults
public fun Iterable<Any?>.m(
        separator: String?,
        prefix: String?,
        postfix: String?,
        transform: ((Any?) -> CharSequence)?,
        mask: Int
): String {
    // Here the bits are 1, 2, 4 and 32. With mask 1, prefix "[" and postfix "]", the elements a
    // and b give "[a, b]".
    return joinToString(
            if (mask and 1 != 0) ", " else separator!!,
            if (mask and 2 != 0) "" else prefix!!,
            if (mask and 4 != 0) "" else postfix!!,
            transform = if (mask and 32 != 0) null else transform
    )
}

/**
 * Returns null for an empty list.
 */
@SinceKotlin("1.4")
public inline fun <T : Comparable<T>> ArrayList<T>.n(): T? { return minOrNull() }

/**
 * Drops only the first "value": ["value", "x", "value"] gives ["x", "value"].
 */
public inline fun Iterable<Any?>.o(): List<Any?> { return minus("value") }

public inline fun MutableCollection<Any?>.p(elements: Iterable<Any?>) { removeAll(elements) }

public inline fun MutableCollection<Any?>.q(elements: Sequence<Any?>) { removeAll(elements) }

public inline fun MutableCollection<Any?>.r(elements: Array<Any?>) { removeAll(elements) }

/**
 * Removes every element that matches.
 */
public fun MutableList<Any?>.s(predicate: (Any?) -> Boolean) { removeAll(predicate) }

/**
 * Returns true if at least one element was removed.
 */
public fun MutableSet<Any?>.t(predicate: (Any?) -> Boolean): Boolean { return removeAll(predicate) }

public inline fun PersistentSet.Builder<Any?>.u(elements: Iterable<Any?>) { retainAll(elements) }

/**
 * Keeps only matching elements and returns true if anything was removed.
 */
public fun MutableSet<Any?>.v(predicate: (Any?) -> Boolean): Boolean { return retainAll(predicate) }

/**
 * Elements of this set come first, followed by the elements of other that are not already present.
 */
public inline fun Set<Any?>.w(other: Set<Any?>): Set<Any?> { return union(other) }

/**
 * Windows follow the set's sorted order: for {1, 2, 3}, transform sees [1, 2] and then [2, 3].
 * With fewer than two elements, it never runs.
 */
public fun <R> TreeSet<Any?>.x(transform: (List<Any?>) -> R) { windowed(2, transform = transform) }
