/*
 * Converts the parsed language list into domain Language objects, keeping order.
 */
package com.lanmezo.livetranslation.data

import com.lanmezo.livetranslation.domain.Language

internal fun LanguageListEntity.mapToDomain() : List<Language> {
    return data.map { Language(it.attributes.tag, it.attributes.name) }
}
