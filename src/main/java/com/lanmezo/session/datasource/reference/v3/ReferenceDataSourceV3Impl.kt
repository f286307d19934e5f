/*
 * Fetches the session Reference and role-switch updates over Retrofit and turns each HTTP outcome
 * into a Result. getReference enqueues its call and suspends until a callback resumes it. The Call
 * is kept in a field so that interruptGetReference can cancel it. The switch methods call execute
 * on the caller's thread instead. Both paths go through a mapper that logs the failure and returns
 * Error(Unit) for a non-2xx status, a missing body or an exception during mapping.
 */
package com.lanmezo.session.datasource.reference.v3

import android.content.Context
import android.net.Uri
import android.util.Log
import com.lanmezo.httpclient.AuthorizationToken
import com.lanmezo.httpclient.LanmeZoHeaders
import com.lanmezo.pratik.Result
import com.lanmezo.pratik.logs.Logger
import com.lanmezo.session.Reference
import com.lanmezo.session.ReferenceUpdate
import com.lanmezo.session.datasource.reference.ReferenceDataSource
import com.lanmezo.session.datasource.reference.v3.startup.ReferenceStartupResponseEntity
import com.lanmezo.session.datasource.reference.v3.startup.toReference
import com.lanmezo.session.datasource.reference.v3.switchRole.ReferenceSwitchRequestEntity
import com.lanmezo.session.datasource.reference.v3.switchRole.ReferenceSwitchResponseEntity
import com.lanmezo.session.datasource.reference.v3.switchRole.toReferenceUpdate
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class ReferenceDataSourceV3Impl @Inject constructor(private val referenceApi: ReferenceApiV3,
    private val context: Context) : ReferenceDataSource {

    /**
     * Holds only the most recently started startup call: a second getReference overwrites it, so
     * interrupting afterwards cancels just the newer request.
     */
    private var ongoingGetReferenceCall: Call<ReferenceStartupResponseEntity>? = null

    /**
     * Cancels the ongoing getReference request, if any.
     * Reference switch requests are blocking and are not cancelled here.
     */
    override fun interruptGetReference() {
        // Retrofit reports a cancelled enqueued call through onFailure, so the suspended
        // getReference resumes with Result.Error(Unit).
        ongoingGetReferenceCall?.cancel()
    }

    override suspend fun getReference(uri: Uri): Result<Reference, Unit> {
        // The continuation is resumed once, from either onFailure or onResponse, whichever
        // Retrofit invokes.
        return suspendCoroutine { continuation ->
            ongoingGetReferenceCall = referenceApi.getReference(create(context, uri))
                .apply {
                    enqueue(object : Callback<ReferenceStartupResponseEntity> {
                        override fun onFailure(call: Call<ReferenceStartupResponseEntity>, t: Throwable) {
                            val message = "Failed to get Reference"
                            // Logging is wrapped so that a throwing Timber tree cannot skip the
                            // resume below; in that case the message goes to Log.w instead.
                            try {
                                Timber.e(t, message, null)
                            } catch (logError: Exception) {
                                Log.w(Logger.tag, "Unable to log: $message", logError)
                            }
                            continuation.resume(Result.Error(Unit))
                        }

                        override fun onResponse(call: Call<ReferenceStartupResponseEntity>,
                            response: Response<ReferenceStartupResponseEntity>) {
                            // Both 2xx and error statuses arrive here, and onGetReferenceResponse
                            // decides which Result to return.
                            continuation.resume(onGetReferenceResponse(response))
                        }
                    })
                }
        }
    }

    /**
     * Reference switch requests
     */
    override suspend fun switchToAttendee(token: AuthorizationToken) : Result<ReferenceUpdate, Unit> {
        val bodyAsEntity = ReferenceSwitchRequestEntity.create(UserRole.Attendee)
        // execute blocks the current thread until the server answers, and any IOException it
        // throws is not caught in this method, so it reaches the caller.
        val responseAsEntity = referenceApi.switchRole(LanmeZoHeaders.Authorization.External(token), bodyAsEntity).execute()
        return onSwitchResponse(responseAsEntity)
    }

    override suspend fun switchToGuest(token: AuthorizationToken) : Result<ReferenceUpdate, Unit> {
        val bodyAsEntity = ReferenceSwitchRequestEntity.create(UserRole.Guest)
        val responseAsEntity = referenceApi.switchRole(LanmeZoHeaders.Authorization.External(token), bodyAsEntity).execute()
        return onSwitchResponse(responseAsEntity)
    }

    /**
     * Maps server responses to results
     */
    private fun onGetReferenceResponse(response: Response<ReferenceStartupResponseEntity>): Result<Reference, Unit> {
        // isSuccessful covers only statuses 200 to 299; a 404, for example, is logged with its
        // code and yields Error(Unit).
        if (response.isSuccessful.not()) {
            val message = "Failed to get Reference. Server response code=${response.code()}, body=${response.errorBody()}"
            try {
                Timber.e(null as Throwable?, message, null)
            } catch (logError: Exception) {
                Log.w(Logger.tag, "Unable to log: $message", logError)
            }
            return Result.Error(Unit)
        }

        return try {
            // A 2xx response with a null body makes !! throw, and the catch turns that into
            // Error(Unit), the same as a failure inside toReference.
            val entity = response.body()!!
            val reference = entity.toReference()
            Result.Success(reference)
        } catch (e: Exception) {
            val message = "Failed to parse Reference sent by server: ${response.body()}"
            try {
                Timber.e(e, message, null)
            } catch (logError: Exception) {
                Log.w(Logger.tag, "Unable to log: $message", logError)
            }
            Result.Error(Unit)
        }
    }

    private fun onSwitchResponse(response: Response<ReferenceSwitchResponseEntity>) : Result<ReferenceUpdate, Unit> {
        if (response.isSuccessful.not()) {
            val message = "Failed to get reference update. Server response code=${response.code()}, body=${response.errorBody()}"
            try {
                Timber.e(null as Throwable?, message, null)
            } catch (logError: Exception) {
                Log.w(Logger.tag, "Unable to log: $message", logError)
            }
            return Result.Error(Unit)
        }

        return try {
            // A null body or an exception from toReferenceUpdate both end in the catch below and
            // return Error(Unit).
            Result.Success(response.body()!!.toReferenceUpdate())
        } catch (e: Exception) {
            val message = "Failed to parse reference update sent by server: ${response.body()}"
            try {
                Timber.e(e, message, null)
            } catch (logError: Exception) {
                Log.w(Logger.tag, "Unable to log: $message", logError)
            }
            Result.Error(Unit)
        }
    }
}
