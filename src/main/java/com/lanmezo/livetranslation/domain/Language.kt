/*
 * Pairs a language tag, such as "en-US", with its display name.
 */
package com.lanmezo.livetranslation.domain

data class Language(val tag: String, val name: String)
