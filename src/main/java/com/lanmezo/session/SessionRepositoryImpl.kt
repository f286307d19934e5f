/*
 * Implements SessionRepository by passing every call unchanged to the injected
 * ReferenceDataSource, with no caching, mapping or error handling of its own. The class is
 * internal and is constructed through its @Inject constructor, so other modules reach it only
 * through the SessionRepository interface.
 */
package com.lanmezo.session

import android.net.Uri

import com.lanmezo.httpclient.AuthorizationToken
import com.lanmezo.pratik.Result
import com.lanmezo.session.datasource.reference.ReferenceDataSource

import javax.inject.Inject

internal class SessionRepositoryImpl @Inject constructor(
    private val referenceDataSource: ReferenceDataSource,
) : SessionRepository {
    override suspend fun getReference(uri: Uri): Result<Reference, Unit> {

     return referenceDataSource.getReference(uri)

    }

    /**
     * Forwards the interrupt synchronously, so what happens to an in-flight getReference depends
     * entirely on the data source.
     */
    override fun interruptGetReference() {

        referenceDataSource.interruptGetReference()
    }

    override suspend fun switchToAttendee(
        token: AuthorizationToken,
    ): Result<ReferenceUpdate, Unit> {
        return referenceDataSource.switchToAttendee(token)
    }

    override suspend fun switchToGuest(token: AuthorizationToken): Result<ReferenceUpdate, Unit> {
        return referenceDataSource.switchToGuest(token)
    }

}
