/*
 * Holds a pattern of two six-decimal numbers joined by a colon, then a pipe, a string, another
 * pipe and an integer.
 */
package com.lanmezo.common

object DataChannelParserConst {
    const val Format = "%.6f:%.6f|%s|%d"
}
