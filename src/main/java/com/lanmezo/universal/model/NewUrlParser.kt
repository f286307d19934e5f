/*
 * Whole hash becomes pin if it holds 'p', invitation if 'i'.
 */
package com.lanmezo.universal.model

internal class NewUrlParser(hash : String) : UrlParser.Factory {
    override val pin: String? = if (hash.contains('p')) hash else null
    override val invitation: String? = if (hash.contains('i')) hash else null
}
