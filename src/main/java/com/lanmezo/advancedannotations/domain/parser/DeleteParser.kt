/*
 * A lone 'D' marks a deletion; the instruction has no payload, so exactly one character is
 * consumed.
 */
package com.lanmezo.advancedannotations.domain.parser

internal class DeleteParser : InstructionParser<Boolean>(DeleteInstruction) {

    companion object {
        const val DeleteInstruction = 'D'
    }

    override fun parseComponent(string: String): Int {
        value = true
        return 1
    }

}
