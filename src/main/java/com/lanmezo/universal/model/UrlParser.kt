/*
 * Chooses NewUrlParser for a 10-character hash and OldUrlParser otherwise, including a null hash,
 * then delegates pin and invitation to the chosen parser.
 */
package com.lanmezo.universal.model

import android.net.Uri
import com.lanmezo.pratik.extensions.getHash

internal class UrlParser(uri: Uri) {

    internal interface Factory {
        val pin : String?
        val invitation : String?
    }

    val hash: String? = uri.getHash()
    val uid : String? = uri.getHash()

    private val parser: Factory = if (hash != null && hash.length == 10) {
        NewUrlParser(hash)
    } else {
        OldUrlParser(uri)
    }

    val invitation get() = parser.invitation
    val pin get() = parser.pin
}
