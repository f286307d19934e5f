/*
 * Turns GPS readings from the repository into a flow of local-action responses: either a stream
 * filtered by distance or a single fix. The public invoke checks the permission results first. If
 * areAllPermissionsGranted does not hold, it emits one PermissionDenied failure; otherwise it
 * picks a path by request type. On both paths, resolvable errors go to the caller's callback
 * instead of being emitted, and other errors become Internal failures. The last emitted continuous
 * location is shared state, and stop clears it along with stopping the GPS.
 */
package com.lanmezo.digitalflow.repository.localactions.gpslocation

import android.location.Location

import com.google.android.gms.common.api.ResolvableApiException
import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse
import com.lanmezo.gpslocation.GpsRepository
import com.lanmezo.pratik.Result
import com.lanmezo.pratik.permission.Permission
import com.lanmezo.pratik.permission.PermissionResult
import com.lanmezo.pratik.permission.areAllPermissionsGranted

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.transformWhile

class GpsLocationRequestUseCase  @Inject constructor(
    private val gpsRepository: GpsRepository
) {
    suspend operator fun invoke(
        gpsLocationRequest: LocalActionRequest.ExpectedResponse.GpsLocation,
        permissionResults: List<PermissionResult>,
        action: (ResolvableApiException) -> Unit
    ): Flow<LocalActionResponse> {
        // The permission check runs once, when invoke is called, not each time the returned flow
        // is collected.
        return if (permissionResults.areAllPermissionsGranted()) {
            flow {
                // The two-argument overload is called inside the builder, so the GPS flow is only
                // set up when the result is collected.
                invoke(gpsLocationRequest, action).collect { emit(it) }
            }
        } else {
            flow {
                emit(
                    LocalActionResponse.Failure.PermissionDenied(
                        request = gpsLocationRequest
                    )
                )
            }
        }
    }

    /**
     * Clearing the stored location means the first fix of the next continuous run passes
     * isFarEnough whatever its distance.
     */
    fun stop() {
        gpsRepository.stopGPS()
        lastValidGpsLocation = null
    }

    /**
     * The when expression must cover both Continuous and Once to compile as a return value, so a
     * new request type forces a new branch here.
     */
    suspend operator fun invoke(
        gpsLocationRequest: LocalActionRequest.ExpectedResponse.GpsLocation,
        action: (ResolvableApiException) -> Unit
    ) =
        when (gpsLocationRequest) {
            is LocalActionRequest.ExpectedResponse.GpsLocation.Continuous -> continuous(
                gpsLocationRequest,
                action
            )

            is LocalActionRequest.ExpectedResponse.GpsLocation.Once -> once(
                gpsLocationRequest,
                action
            )
        }


    /**
     * Only continuous writes this, and only when it emits a fix; once neither reads nor updates
     * it.
     */
    private var lastValidGpsLocation: Location? = null

    private suspend fun continuous(
        gpsLocationRequest: LocalActionRequest.ExpectedResponse.GpsLocation.Continuous,
        action: (ResolvableApiException) -> Unit
    ) = flow<LocalActionResponse> {
        // cancellable checks for cancellation on each item, so collection ends promptly once the
        // collector is cancelled.
        gpsRepository.locations.cancellable()
            .collect { result ->
                when (result) {
                    is Result.Error -> {
                        // For a resolvable error the callback is the only effect: nothing is
                        // emitted and collection keeps going.
                        if (result.error is ResolvableApiException) {
                            action(result.error as ResolvableApiException)
                        } else {
                            emit(
                                LocalActionResponse.Failure.Internal(
                                    request = gpsLocationRequest
                                )
                            )
                        }
                    }

                    is Result.Success -> {
                        // Rejected fixes are dropped silently, and the reference point moves only
                        // on emission. With threshold 10 and the last fix at 0 m, a fix at 6 m is
                        // dropped and one at 12 m is emitted and becomes the new reference.
                        if (gpsLocationRequest.isFarEnough(result.success)) {
                            lastValidGpsLocation = result.success
                            emit(
                                result.success.toSdfLocalActionResponseGpsLocation(
                                    request = gpsLocationRequest
                                )
                            )
                        }
                    }
                }
            }
    }

    // True when there is no previous location or the new one lies beyond the request's threshold
    private fun LocalActionRequest.ExpectedResponse.GpsLocation.Continuous.isFarEnough(
        location: Location
    ): Boolean {
        return lastValidGpsLocation?.let {
            // The elvis binds tighter than the comparison, so a null threshold means any distance
            // above 0 passes, while an identical position is dropped.
            location.distanceTo(it) > threshold ?: 0
        } ?: true
    }

    private suspend fun once(
        gpsLocationRequest: LocalActionRequest.ExpectedResponse.GpsLocation.Once,
        action: (ResolvableApiException) -> Unit
    ) = flow<LocalActionResponse> {
        // Ends after the first fix; leaving the locations flow stops the GPS.
        gpsRepository.locations.transformWhile { emit(it); it !is Result.Success }.collect { result ->
            when (result) {
                is Result.Error -> {
                    // As in continuous, the callback is invoked and the flow keeps waiting for a
                    // fix.
                    if (result.error is ResolvableApiException) {
                        action(result.error as ResolvableApiException)
                    } else {
                        emit(
                            LocalActionResponse.Failure.Internal(
                                request = gpsLocationRequest
                            )
                        )
                    }
                }

                is Result.Success -> {
                    // A single fix skips the distance filter and leaves lastValidGpsLocation
                    // unchanged.
                    emit(result.success.toSdfLocalActionResponseGpsLocation(gpsLocationRequest))
                }
            }
        }
    }

    companion object {
        const val PermissionTag = "GpsLocationPermissionTag"
        private val Permissions = listOf(
            Permission.AccessFineLocation
        )

        /**
         * The getter always returns the same private list, which holds only fine location access.
         */
        val permissions get() = Permissions
    }
}
