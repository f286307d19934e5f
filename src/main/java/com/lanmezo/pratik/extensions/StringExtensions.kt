package com.lanmezo.pratik.extensions

fun String.getFirstLine(): String {
    // Only "\n" splits lines, so a "\r" before it stays in the first line; an empty string returns
    // "".
    val lines = this.split("\n")
    return lines.first()
}

fun String.remove(c: Char): String {
    return this.remove(c.toString())
}

fun String.remove(string: String): String {
    // Removes every occurrence, not just the first.
    return this.replace(string, "")
}
