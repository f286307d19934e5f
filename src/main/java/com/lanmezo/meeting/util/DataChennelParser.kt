/*
 * Recognizes a data channel message by matching its decoded text against each DataChannelAction
 * base prefix, and returns that action with the rest of the text, or null.
 */
package com.lanmezo.meeting.util

import com.lanmezo.common.DataChannelAction

fun ByteArray.parseToDataChannel(): Pair<DataChannelAction, String>? {
    val messageAsText =  String(this)
    val action = DataChannelAction.values().firstOrNull { action ->
        messageAsText.startsWith(action.base)
    }

    return if (action != null) {
        val message = messageAsText.removePrefix(action.base)
        Pair(action, message)
    } else {
        null
    }
}
