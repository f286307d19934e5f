/*
 * Takes the first line of a string, or deletes every occurrence of a character or substring.
 */
package com.lanmezo.pratik.extensions

fun String.getFirstLine(): String {
    return this.split("\n").first()
}

fun String.remove(c: Char): String {
    return this.remove(c.toString())
}

fun String.remove(string: String): String {
    return this.replace(string, "")
}
