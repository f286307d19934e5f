/*
 * One-letter extension functions that each forward to a single Kotlin standard-library text call,
 * some with a fixed argument such as a delimiter, suffix or length. They hold no state and do not
 * call one another. The masked index variants pick the start index from a bit mask, as described
 * beside them.
 */
package kotlin.text

import androidx.compose.runtime.external.kotlinx.collections.immutable.PersistentCollection

public fun CharSequence.A(char: Char): Boolean = startsWith(char)

public fun String.B(prefix: String): Boolean = startsWith(prefix)

public fun String.C(prefix: String, startIndex: Int): Boolean = startsWith(prefix, startIndex)

public fun String.D(range: IntRange): CharSequence = subSequence(range)

/**
 * Returns the text after the first delimiter, or an empty string when it is absent: "a=b".E("=")
 * gives "b".
 */
public fun String.E(delimiter: String): String = substringAfter(delimiter, "")

/**
 * Text after the first '$', or the whole string when there is none: "Outer$Inner" gives "Inner".
 */
public fun String.F(): String = substringAfter('$')

/**
 * Unlike E, returns the receiver unchanged when the delimiter is missing.
 */
public fun String.G(delimiter: String): String = substringAfter(delimiter)

/**
 * Text after the last dot: "a.b.txt" gives "txt"; with no dot the result is an empty string.
 */
public fun String.H(): String = substringAfterLast('.', "")

public fun String.I(delimiter: Char): String = substringAfterLast(delimiter)

public fun String.J(delimiter: Char): String = substringBefore(delimiter)

public fun String.K(delimiter: String): String = substringBefore(delimiter)

/**
 * Everything before the last dot, empty when there is none; M instead returns the whole string in
 * that case.
 */
public fun String.L(): String = substringBeforeLast(".", "")

public fun String.M(): String = substringBeforeLast(".")

/**
 * First 23 characters, or the whole string if it is shorter.
 */
public fun String.N(): String = take(23)

/**
 * Adds each character to the builder in sequence order.
 */
public fun CharSequence.O(destination: PersistentCollection.Builder<Char>) {
    toCollection(destination)
}

public fun String.P(): String = trimMargin()

public fun StringBuilder.a(vararg strings: String) {
    append(*strings)
}

public fun CharSequence.b(char: Char): Boolean = contains(char)

public fun CharSequence.c(other: CharSequence): Boolean = contains(other)

public fun String.d(): String = drop(1)

public fun CharSequence.e(): Boolean = endsWith(".xml")

public fun CharSequence.f(char: Char): Boolean = endsWith(char)

public fun String.g(suffix: String): Boolean = endsWith(suffix)

/**
 * Case-insensitive equality that accepts nulls: two nulls are equal, one null against a string is
 * not.
 */
public fun String?.h(other: String?): Boolean = this.equals(other, ignoreCase = true)

// When bit 2 of the mask is set, the default start index is used instead of the given one
public fun CharSequence.i(char: Char, startIndex: Int, mask: Int): Int =
    indexOf(char, if ((mask and 2) != 0) 0 else startIndex)

// When bit 2 of the mask is set, the default start index is used instead of the given one
public fun CharSequence.j(string: String, startIndex: Int, mask: Int): Int =
    indexOf(string, if ((mask and 2) != 0) 0 else startIndex)

// When bit 2 of the mask is set, the default start index is used instead of the given one
public fun CharSequence.k(char: Char, startIndex: Int, mask: Int): Int =
    lastIndexOf(char, if ((mask and 2) != 0) lastIndex else startIndex)

/**
 * Index of the last space followed by '@', or -1 when absent.
 */
public fun String.l(): Int = lastIndexOf(" @")

/**
 * "7".m(3) gives "007"; strings already at least that long come back unchanged.
 */
public fun String.m(length: Int): String = padStart(length, '0')

/**
 * Case-insensitive check that length chars from thisOffset match the start of "Infinity":
 * "-inf".n(1, 3) is true; out-of-range offsets give false.
 */
public fun String.n(thisOffset: Int, length: Int): Boolean =
    regionMatches(thisOffset, "Infinity", 0, length, ignoreCase = true)

/**
 * Case-sensitive region compare; false if either region falls outside its string.
 */
public fun String.o(thisOffset: Int, other: String, otherOffset: Int, length: Int): Boolean =
    regionMatches(thisOffset, other, otherOffset, length, ignoreCase = false)

/**
 * The range is inclusive: "abcd".p(1..2) gives "ad".
 */
public fun String.p(range: IntRange): CharSequence = removeRange(range)

public fun String.q(suffix: String): String = removeSuffix(suffix)

/**
 * Strips one quote from each end only when both ends have one.
 */
public fun String.r(): String = removeSurrounding("\"")

public fun String.s(n: Int): String = repeat(n)

public fun String.t(oldChar: Char, newChar: Char): String = replace(oldChar, newChar)

public fun String.u(oldValue: String, newValue: String): String = replace(oldValue, newValue)

/**
 * Splits wherever any one of the given characters occurs.
 */
public fun CharSequence.v(delimiters: CharArray): List<String> = split(*delimiters)

public fun CharSequence.w(delimiters: Array<String>): List<String> = split(*delimiters)

/**
 * Case-insensitive forms of A, B and C.
 */
public fun CharSequence.x(char: Char): Boolean = startsWith(char, ignoreCase = true)

public fun String.y(prefix: String): Boolean = startsWith(prefix, ignoreCase = true)

public fun String.z(prefix: String, startIndex: Int): Boolean = startsWith(prefix, startIndex, ignoreCase = true)
