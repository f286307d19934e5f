package com.lanmezo.advancedannotations.domain.parser

import com.lanmezo.advancedannotations.domain.drawer.ResourceId

internal class ResourceParser : InstructionParser<ResourceId>(ResourceInstruction) {

    companion object {
        const val ResourceInstruction = 'N'
    }

    /**
     * 'N' followed by the resource index, so "N2" selects the third setting.
     */
    override fun parseComponent(string: String): Int {
        val idString = string.substring(1).getNextDigits()
        value = ResourceId(idString.toInt())
        return 1 + idString.length
    }

}
