/*
 * Backs a call screen with state that outlives the activity. It keeps the in-band geolocation
 * request id and timeout, streams device locations from GpsRepository and reports each fix or
 * status through the GEOLOCATION_RESPONSE data channel action, tagged with that request id. It
 * switches the session role between guest and attendee through SessionRepository and rolls back on
 * failure. It relays media capture results to observers through LiveData. The request id should be
 * set before location work starts, because every response reads its current value at send time.
 */
package com.lanmezo.universal.internal.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.provider.Settings
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.google.android.gms.common.api.ResolvableApiException
import com.google.gson.Gson
import com.lanmezo.capabilities.SwitchRequest
import com.lanmezo.common.DataChannelAction
import com.lanmezo.common.IgnoreAndFilterInBandDataChannel
import com.lanmezo.gpslocation.GpsRepository
import com.lanmezo.gpslocation.NoProviderFoundException
import com.lanmezo.gpslocation.rtcc.locationResponseStatus
import com.lanmezo.gpslocation.rtcc.model.GeoLocationRequest
import com.lanmezo.gpslocation.rtcc.model.GeolocationStatus
import com.lanmezo.gpslocation.rtcc.toGeolocationResponse
import com.lanmezo.httpclient.AuthorizationToken
import com.lanmezo.mediacapture.domain.entities.Media
import com.lanmezo.mediacapture.presenter.item.MediaCaptureError
import com.lanmezo.pratik.Result
import com.lanmezo.pratik.extensions.JsonException
import com.lanmezo.pratik.logs.Logger
import com.lanmezo.pratik.misc.doNothing
import com.lanmezo.session.ReferenceUpdate
import com.lanmezo.session.SessionRepository
import com.lanmezo.universal.extensions.getSession
import com.lanmezo.universal.internal.ui.videoplayer.VideoPlayerWrapper
import com.lanmezo.universal.internal.ui.videoplayer.VideoPlayerWrapperImpl
import com.lanmezo.universal.model.Session
import java.util.Date
import java.util.Timer
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.concurrent.timerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Coroutines started in viewModelScope, including location collection and role switches, are
 * cancelled when this ViewModel is cleared.
 */
internal class CallViewModel(
    private val sessionRepository: SessionRepository,
    private val gpsRepository: GpsRepository,
) : ViewModel() {

    /**
     * Session
     */

    val session = getSession()
    /**
     * Each ViewModel instance creates its own wrapper, so the player survives configuration
     * changes together with the ViewModel.
     */
    val videoPlayerWrapper: VideoPlayerWrapper = VideoPlayerWrapperImpl()

    /**
     * Geolocation request data received in band
     */

    var dataInBandRequestId: String? = null
        private set

    /**
     * The id and timeout change only through the two update methods below. The id stays null until
     * a request arrives, and any status or location response sent before then carries a null id.
     */
    var dataInBandRequestTimeout: Long? = null
        private set

    /**
     * Null data clears both parameters. Malformed JSON throws JsonException with the raw text
     * before any assignment, so the previous id and timeout stay in place.
     */
    fun updateDataInBandFromGeoLocationRequest(data: String?) {
        val request: GeoLocationRequest? =
            data?.let {
                try {
                    Gson().fromJson(it, GeoLocationRequest::class.java)
                } catch (e: Exception) {
                    throw JsonException("Unable to deserialize: $it", e)
                }
            }
        updateDataInBandGeoLocationParameters(request?.requestId, request?.expirationTimeout)
    }

    /**
     * Public so callers can set or clear the pair directly without going through JSON.
     */
    fun updateDataInBandGeoLocationParameters(dataInBandRequestId: String?, dataInBandRequestTimeout: Long?) {
        this.dataInBandRequestId = dataInBandRequestId
        this.dataInBandRequestTimeout = dataInBandRequestTimeout
    }

    /**
     * GPS
     */
    private var bestAccuracyLocation: Location? = null

    /**
     * Null when there is no session or use case. It is only ever lowered to false, by
     * onGuestGpsOnStartupSent, and never raised again here.
     */
    var shouldSendGuestGpsOnStartup = session?.usecase?.guestGpsOnStartup()
        private set

    var isSDFOpened = false

    /**
     * 60,000 ms; each successful fix schedules a GPS stop this far ahead.
     */
    private val locationServiceDuration = TimeUnit.MINUTES.toMillis(1)

    /**
     * A single non-daemon background thread runs every scheduled stop task.
     */
    private val timer =
        Timer("LocationService", false)

    /**
     * Kept so a new start can cancel the running collection before launching another.
     */
    private var locationJob: Job? = null

    fun checkLocationPermission(): Boolean =  gpsRepository.hasPermissions

    fun isGPSEnabled(): Boolean = gpsRepository.isGpsEnabled()

    /**
     * The checks run in order: hardware feature, then permission, then collection. A missing
     * feature reports FirstUsagePopupDeclined and stops. A missing permission reports
     * FirstUsagePopupDisplayed, requests fine location with requestCode and returns without
     * collecting, so the caller must call again after the permission result.
     */
    fun startLocationService(activity: Activity, requestCode: Int){
        gpsRepository.also {
            if (!it.hasGpsFeature) {
                sendLocationStatus(GeolocationStatus.FirstUsagePopupDeclined)
                // Logging is wrapped so a failure inside Timber falls back to android Log instead
                // of breaking the flow.
                try {
                    Timber.e("no gps feature in device")
                } catch (e: Exception) {
                    Log.w(Logger.tag, "Unable to log: no gps feature in device", e)
                }
                return
            }

            if (!it.hasPermissions){
                sendLocationStatus(GeolocationStatus.FirstUsagePopupDisplayed)
                ActivityCompat.requestPermissions(
                    activity,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    requestCode
                )
                return
            }

            // Collection runs in the ViewModel scope and replaces any previous collection; it ends
            // at onCleared or when the flow completes.
            locationJob?.cancel()
            // Collection runs on the IO dispatcher, and the coroutine captures activity for the
            // error resolution paths below.
            locationJob = viewModelScope.launch(Dispatchers.IO) {
                it.locations.collect { gpsState->
                    when(gpsState){
                        is Result.Success -> {
                            val message = "Last location ${gpsState.success}"
                            try {
                                Timber.d(message)
                            } catch (e: Exception) {
                                Log.w(Logger.tag, "Unable to log: $message", e)
                            }
                            // Every fix is sent as soon as it arrives, not only the most accurate
                            // one.
                            sendLocationToRemote(gpsState.success)

                            keepBestAccuracyLocation(gpsState.success)

                            // Stop the GPS once the location service duration has elapsed
                            timer.schedule(timerTask {
                                // Here it is the repository, and cancel() cancels this TimerTask,
                                // not the shared timer. The first stop fires one minute after the
                                // first fix.
                                it.stopGPS()
                                cancel()
                            }, locationServiceDuration)
                        }
                        is Result.Error -> {
                            // A ResolvableApiException asks the user to resolve it through the
                            // activity, and a NoProviderFoundException opens location settings;
                            // both report FirstUsagePopupDisplayed. Any other error is only
                            // logged.
                            when(gpsState.error){
                                is ResolvableApiException ->{
                                    (gpsState.error as ResolvableApiException).startResolutionForResult(activity, 100)
                                    sendLocationStatus(GeolocationStatus.FirstUsagePopupDisplayed)
                                }
                                is NoProviderFoundException -> {
                                    // No location provider available: open the location settings.
                                    ActivityCompat.startActivityForResult(activity, Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 100,null)
                                    sendLocationStatus(GeolocationStatus.FirstUsagePopupDisplayed)
                                }
                                else ->{
                                    try {
                                        Timber.e(gpsState.error, "Exception in GPS location ")
                                    } catch (e: Exception) {
                                        Log.w(Logger.tag, "Unable to log: Exception in GPS location ", e)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Keeps the fix with the smallest accuracy radius. With 20 m stored, a 15 m or 20 m fix
     * replaces it, a 30 m fix does not, and a fix without accuracy does not. A stored fix without
     * accuracy is replaced by any new one.
     */
    private fun keepBestAccuracyLocation(location: Location) {
        bestAccuracyLocation?.also {
            if(it.hasAccuracy() && (!location.hasAccuracy() || !(location.accuracy <= it.accuracy))) return
        }
        bestAccuracyLocation = location
    }

    fun stopLocationService(){
        gpsRepository.stopGPS()
    }

    /**
     * Sends a status-only response tagged with the current request id, which may be null.
     */
    fun sendLocationStatus(geolocationStatus: GeolocationStatus){
        DataChannelAction.GEOLOCATION_RESPONSE.send(locationResponseStatus(geolocationStatus, dataInBandRequestId))
    }

    private fun sendLocationToRemote(location: Location?){
        location ?: return

        // Converting through Date leaves the value unchanged, so the fix's own epoch-millisecond
        // timestamp becomes the expiry value.
        val expires = Date(location.time).time
        DataChannelAction.GEOLOCATION_RESPONSE.send(location.toGeolocationResponse(
            GeolocationStatus.Success, expires, dataInBandRequestId))

        // The session's last location is updated only after the response has been sent, and only
        // when a session exists.
        session?.parameters?.lastLocation = location
    }

    /**
     * Camera
     */

    var shouldRestartCamera = session?.config?.let{ config -> session?.usecase?.user(config)?.camera } ?: false

    /**
     * Roles
     */

    private suspend fun switchToAttendee(token: AuthorizationToken): Result<ReferenceUpdate, Unit> {
        // Clears the pending switch request, turns in-band filtering on and sets the local role
        // before the remote call. onRoleSwitch restores the flag and role if the call fails.
        SwitchRequest.getInstance().clear()
        IgnoreAndFilterInBandDataChannel.value = true
        session?.config?.role(Session.Role.ATTENDEE)
        return sessionRepository.switchToAttendee(token)
    }

    private suspend fun switchToGuest(token: AuthorizationToken): Result<ReferenceUpdate, Unit> {
        // The switch back to guest turns filtering off and leaves SwitchRequest untouched.
        IgnoreAndFilterInBandDataChannel.value = false
        session?.config?.role(Session.Role.GUEST)
        return sessionRepository.switchToGuest(token)
    }

    /**
     * Commands
     */

    @JvmOverloads
    fun onRoleSwitch(extra: String? = null, onRoleSwitchCompleted: () -> Unit) {
        // Runs on the main dispatcher by default and switches to IO for the work. Without a
        // session it returns at once, and the callback never runs.
        viewModelScope.launch {
            val session = session ?: return@launch
            withContext(Dispatchers.IO) {
                // Role and filter are captured before the switch helpers change them, so an error
                // can restore both.
                val previousRole = session.config.role()
                val previousFilter = IgnoreAndFilterInBandDataChannel.value
                // GUEST always moves to attendee. ATTENDEE moves to guest only when SwitchRequest
                // matches extra; with a mismatched or null extra the result is null and nothing
                // changes.
                val result = when {
                    session.config.role() == Session.Role.GUEST -> {
                        switchToAttendee(session.config.authorizationToken)
                    }
                    session.config.role() == Session.Role.ATTENDEE && SwitchRequest.getInstance().isSameId(extra) -> {
                        switchToGuest(session.config.authorizationToken)
                    }
                    else -> {
                        null
                    }
                }

                when (result) {
                    is Result.Error -> {
                        IgnoreAndFilterInBandDataChannel.value = previousFilter
                        session.config.role(previousRole)
                        Timber.w("Role switch failed")
                    }
                    is Result.Success -> {
                        // The role is only applied to the use case, and the callback only run, on
                        // success; errors restore the previous local role and filter flag.
                        session.usecase.updateRole(result.success)
                        // The callback is delivered on the main thread because callers may touch
                        // UI.
                        withContext(Dispatchers.Main) {
                            onRoleSwitchCompleted()
                        }
                    }
                    else -> doNothing()
                }
            }
        }
    }

    /**
     * Marks the startup guest location as sent so it is not sent again.
     */
    fun onGuestGpsOnStartupSent() {
        shouldSendGuestGpsOnStartup = false
    }

    /**
     * Media Picker
     */

    private val _mediaCaptureEventFromGallery  = MutableLiveData<Result<Media, MediaCaptureError>>()
    /**
     * The three streams are separate, so camera, gallery image and gallery video results never
     * overwrite each other.
     */
    private val _mediaCaptureEventFromCamera = MutableLiveData<Result<Media, MediaCaptureError>>()
    private val _mediaCaptureEventVideoFromGallery = MutableLiveData<Result<Media, MediaCaptureError>>()

    fun getMediaCaptureEventFromCamera(): LiveData<Result<Media, MediaCaptureError>> = _mediaCaptureEventFromCamera

    fun getMediaCaptureEventFromGallery(): LiveData<Result<Media, MediaCaptureError>> = _mediaCaptureEventFromGallery
    fun getMediaCaptureEventVideoFromGallery(): LiveData<Result<Media, MediaCaptureError>> = _mediaCaptureEventVideoFromGallery

    /**
     * postValue allows calls from any thread and posts null as is. Several posts before the main
     * thread runs deliver only the last value.
     */
    fun mediaCaptureEventFromCamera(result: Result<Media, MediaCaptureError>?){
        _mediaCaptureEventFromCamera.postValue(result)
    }

    fun mediaCaptureEventFromGallery(result: Result<Media, MediaCaptureError>?){
        _mediaCaptureEventFromGallery.postValue(result)
    }

    fun mediaCaptureEventVideoFromGallery(result: Result<Media, MediaCaptureError>?){
        _mediaCaptureEventVideoFromGallery.postValue(result)
    }


    /**
     * create ignores modelClass and always builds a CallViewModel with the injected repositories.
     * The cast is unchecked, so this factory is meant only for CallViewModel requests.
     */
    class Factory @Inject constructor(
        private val sessionRepository: SessionRepository,
        private val gpsRepository: GpsRepository,
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return CallViewModel(sessionRepository, gpsRepository) as T
        }
    }
}
