/*
 * Base for single-letter instruction parsers: parse lets the subclass store its value, then
 * returns the text after the consumed characters.
 */
package com.lanmezo.advancedannotations.domain.parser

internal abstract class InstructionParser<T : Any>(val delimiter: Char) {

    var value: T? = null
    val parsedValue: T?
        get() = value

    fun parse(string: String): String {
        val parsedLength = parseComponent(string)
        return string.substring(parsedLength)
    }

    abstract fun parseComponent(string: String): Int

}
