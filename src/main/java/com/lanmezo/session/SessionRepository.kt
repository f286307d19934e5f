/*
 * Declares loading a session Reference from a Uri and switching roles with an authorization token;
 * Unit failures carry no detail.
 */
package com.lanmezo.session

import android.net.Uri

import com.lanmezo.httpclient.AuthorizationToken
import com.lanmezo.pratik.Result

interface SessionRepository {
    suspend fun getReference(uri: Uri): Result<Reference, Unit>
    /**
     * This call is not a suspend function, so it can be made while getReference is still
     * suspended.
     */
    fun interruptGetReference()

    suspend fun switchToAttendee(token: AuthorizationToken): Result<ReferenceUpdate, Unit>
    suspend fun switchToGuest(token: AuthorizationToken): Result<ReferenceUpdate, Unit>

}
