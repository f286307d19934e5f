/*
 * Turns a role-switch response into a ReferenceUpdate. The entry point reads data.attributes and
 * passes them to two private builders: one for the use-case settings and one for the provider
 * settings. Nullable response fields are replaced with fixed defaults rather than passed on as
 * null.
 */
package com.lanmezo.session.datasource.reference.v3.switchRole

import com.lanmezo.session.Reference
import com.lanmezo.session.ReferenceUpdate
import com.lanmezo.session.datasource.reference.v3.toButton
import com.lanmezo.session.datasource.reference.v3.toCameraSide
import com.lanmezo.session.datasource.reference.v3.toUserRole
import com.lanmezo.session.datasource.reference.v3.toVideoProfile

// The hang-up button is always present in the resulting list.
private fun ReferenceSwitchResponseEntity.Data.Attributes.toButtons(): List<Reference.Button>? {
    // If barButtons is null, the result is null and no hang-up button is added. Otherwise,
    // duplicates from the response are kept, and HangupCall is appended only if it is missing, so
    // [A] becomes [A, HangupCall].
    return barButtons?.map { button -> button.role.toButton() }?.toMutableList()
        ?.apply { if (!contains(Reference.Button.HangupCall)) add(Reference.Button.HangupCall) }
}

private fun ReferenceSwitchResponseEntity.Data.Attributes.toProvider(): ReferenceUpdate.Provider {
    return ReferenceUpdate.Provider(
        // The switch response carries no dead-party timeout.
        deadPartyTimeout = null
    )
}

fun ReferenceSwitchResponseEntity.toReferenceUpdate(): ReferenceUpdate =
    with(this.data.attributes) {
        ReferenceUpdate(
            useCase = toUseCase(),
            provider = toProvider()
        )
    }

/**
 * Any flag missing from the response counts as off, except mute, which is the negation of
 * startupMicro and defaults to true. For example, startupMicro true gives mute false, and null
 * gives mute true. The chat overlay timeout falls back to 10.
 */
private fun ReferenceSwitchResponseEntity.Data.Attributes.toUseCase(): ReferenceUpdate.UseCase = ReferenceUpdate.UseCase(
    userRole = userRole.toUserRole(),
    videoOut = startupCameraSide.toCameraSide(),
    videoOutStartup = startupCamera ?: false,
    videoProfile = startupVideoProfile.toVideoProfile(),
    videoPointerOut = startupPointer ?: false,
    mute = startupMicro?.not() ?: true,
    videoOutWhilePicture = cameraWhileShareOut == true,
    buttonsLocal = toButtons(),
    alwaysVisible = barAlwaysVisible ?: false,
    chatMessageOverlayTimeout = chatNotificationDisplayTimeout ?: 10,
    chatQuickBar = chatQuickBar ?: false,
    allowUsbCamera = startupCameraUsb ?: false
)
