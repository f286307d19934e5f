/*
 * Copies a Reference's token, hash, annotation URL, role and mpi into this Config and returns the
 * same Config.
 */
package com.lanmezo.universal.util

import com.lanmezo.session.Reference
import com.lanmezo.universal.model.Config
import com.lanmezo.universal.model.Session

internal fun Config.updateFromReference(reference: Reference) = apply {
    authorizationToken = reference.authorizationToken
    hash(reference.authorizationHash)
    urlAnnotation(reference.provider.annotationUrl)
    // With no else branch, this when must cover every UserRole value.
    role(when (reference.useCase.userRole) {
        Reference.UserRole.Attendee -> Session.Role.ATTENDEE
        Reference.UserRole.Guest -> Session.Role.GUEST
    })
    mpi(reference.useCase.rtccMpi)
}
