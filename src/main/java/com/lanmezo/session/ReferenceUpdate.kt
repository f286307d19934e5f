/*
 * Holds the role-dependent settings returned by a session role switch, split into use-case options
 * and provider options. @JvmField exposes every property except deadPartyTimeout as a plain public
 * field for Java callers. Nullable fields may be absent, while the Boolean and Int options always
 * carry a value.
 */
package com.lanmezo.session

import com.lanmezo.session.Reference.Button
import com.lanmezo.session.Reference.CameraSide
import com.lanmezo.session.Reference.UserRole
import com.lanmezo.session.Reference.VideoProfile

data class ReferenceUpdate(

    @JvmField val useCase: UseCase,
    @JvmField val provider: Provider

) {

    data class Provider(
        val deadPartyTimeout: Int?
    )

    data class UseCase(
        @JvmField val userRole: UserRole,
        @JvmField val videoOut: CameraSide?,
        @JvmField val videoOutStartup: Boolean,
        @JvmField val videoProfile: VideoProfile?,
        @JvmField val videoPointerOut: Boolean,
        @JvmField val mute: Boolean,
        @JvmField val videoOutWhilePicture: Boolean,
        @JvmField val buttonsLocal: List<Button>?,
        @JvmField val alwaysVisible: Boolean,
        @JvmField val chatMessageOverlayTimeout: Int,
        @JvmField val chatQuickBar: Boolean,
        @JvmField val allowUsbCamera: Boolean
    )

}
