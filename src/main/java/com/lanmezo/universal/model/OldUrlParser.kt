/*
 * Reads pin and invitation from the Uri through the getPinCode and getInvitation extensions, once
 * at construction.
 */
package com.lanmezo.universal.model

import android.net.Uri
import com.lanmezo.pratik.extensions.getInvitation
import com.lanmezo.pratik.extensions.getPinCode

internal class OldUrlParser(uri: Uri) : UrlParser.Factory {
    override val pin: String? = uri.getPinCode()
    override val invitation: String? = uri.getInvitation()
}
