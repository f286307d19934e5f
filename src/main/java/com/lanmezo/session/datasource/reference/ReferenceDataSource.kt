/*
 * Contract for loading the session Reference from a URI and for switching the user's role with a
 * token; each suspend call returns Success or Error(Unit).
 */
package com.lanmezo.session.datasource.reference

import android.net.Uri
import com.lanmezo.httpclient.AuthorizationToken
import com.lanmezo.pratik.Result
import com.lanmezo.session.Reference
import com.lanmezo.session.ReferenceUpdate

interface ReferenceDataSource {
    suspend fun getReference(uri: Uri): Result<Reference, Unit>
    suspend fun switchToAttendee(token: AuthorizationToken) : Result<ReferenceUpdate, Unit>
    suspend fun switchToGuest(token: AuthorizationToken): Result<ReferenceUpdate, Unit>
    fun interruptGetReference()
}
