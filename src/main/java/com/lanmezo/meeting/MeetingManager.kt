/*
 * Bridges a JSON command protocol from the host to the Rtcc call engine and a video producer
 * fragment. handelMeetingCommand reads the cmd field, deserializes the whole command into its
 * typed entity and routes it to a handler. That handler drives Rtcc, the current call from
 * CallAccessor or the fragment. Engine callbacks, fragment listeners and command replies all
 * become JSON strings appended to one shared queue. A main-thread loop drains that queue one entry
 * every 100 ms into the host's meeting callback. Large blobs are split into slices: the first is
 * queued at once and the rest are kept until the host asks for them with getblobpart.
 */
package com.lanmezo.meeting

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.Log
import androidx.core.os.HandlerCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.common.api.ResolvableApiException
import com.google.gson.Gson
import com.lanmezo.common.DataChannelAction
import com.lanmezo.extras.ar.CallAccessor
import com.lanmezo.gpslocation.GpsRepository
import com.lanmezo.gpslocation.rtcc.toGeolocationResponse
import com.lanmezo.gpslocation.rtcc.model.GeoLocationRequest
import com.lanmezo.gpslocation.rtcc.model.GeolocationResponse
import com.lanmezo.gpslocation.rtcc.model.GeolocationStatus
import com.lanmezo.meeting.ui.MeetingDisplayMode
import com.lanmezo.meeting.ui.MeetingParameters
import com.lanmezo.meeting.ui.VideoConsumerMeeting
import com.lanmezo.meeting.ui.VideoProducerFragmentMeeting
import com.lanmezo.meeting.util.parseToDataChannel
import com.lanmezo.meeting.util.SnapshotResolution
import com.lanmezo.pratik.Result
import com.lanmezo.pratik.extensions.JsonException
import com.lanmezo.pratik.extensions.toJson
import com.lanmezo.pratik.logs.Logger
import com.lanmezo.pratik.utils.safeCastToInt
import com.lanmezo.pratik.utils.sdkVersion
import java.nio.ByteBuffer
import java.util.Date
import java.util.LinkedList
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.midanex.sdk.Call
import net.midanex.sdk.Participant
import net.midanex.sdk.Rtcc
import net.midanex.sdk.RtccMeetingCallBack
import net.midanex.sdk.event.call.CallEvent
import net.midanex.sdk.event.call.StatusEvent
import net.midanex.sdk.event.call.VideoEvent
import net.midanex.sdk.internal.util.Utils
import timber.log.Timber

/**
 * Construction has side effects: it starts the queue loop, initializes Rtcc with the Context and
 * installs the engine callback, so creating an instance is enough to begin receiving engine
 * events.
 */
internal class MeetingManager @Inject constructor(
    val context: Context,
    val gpsRepository: GpsRepository
) {

    /**
     * Receives each queued JSON event from the drain loop on the main thread; while it is null,
     * polled events are lost, because the loop removes them from the queue either way.
     */
    private var meetingCallBack: ((String) -> Unit)? = null
    /**
     * Handed the producer fragment when a call is displayed, and null when the call is stopped or
     * the engine reports ENDED.
     */
    private var meetingFragmentCallBack: ((Fragment?) -> Unit)? = null
    /**
     * Forwards the action strings from the fragment's actionListener unchanged.
     */
    private var meetingActionCallBack: ((String) -> Unit)? = null
    /**
     * Replaced by a fresh instance on every updateConsumer call.
     */
    internal var videoConsumerMeeting: VideoConsumerMeeting? = null
    /**
     * Null until a call is displayed; every fragment-driven handler uses safe calls, so commands
     * that arrive earlier are silently ignored.
     */
    internal var videoProducerFragment: VideoProducerFragmentMeeting? = null
    /**
     * Outgoing event queue: add appends at the tail and the loop polls the head, so events leave
     * in arrival order. Every access locks on this list because producers run on engine, IO and
     * main threads.
     */
    private val eventStack = LinkedList<String>()
    /**
     * Maps a blob UUID string to the JSON for its slices after the first, in order; entries stay
     * after they are read, so the same part can be requested again.
     */
    private val blobEventStack = hashMapOf<String, List<String>>()
    /**
     * Main-looper handler that runs the 100 ms drain loop and the delayed consumer attach.
     */
    internal val handler: Handler = HandlerCompat.createAsync(Looper.getMainLooper())
    /**
     * Kept across calls, so a lens chosen through peripherals applies to each fragment built later
     * in displayVideoCall.
     */
    private val meetingParametersBuilder = MeetingParameters.Builder()

    /**
     * The loop is posted before the engine exists; it only reads the queue, which stays empty
     * until callbacks or commands fill it.
     */
    init {
        startEventHandler()
        Rtcc.init(context)
        Rtcc.instance().setRtccMeetingCallBack(object : RtccMeetingCallBack {
            // Copies the engine buffer into a heap array sized to its capacity, Base64-encodes it
            // without line breaks and hands it to the slicer, which queues the first slice.
            override fun handleBlob(id: Int, payload: ByteBuffer, type: String) {
                val byteArray = ByteBuffer.allocate(payload.capacity()).put(payload).array()
                val encodedBytes = Base64.encodeToString(byteArray, Base64.NO_WRAP)
                handleBlob(encodedBytes, type)

            }

            // Video events switch camera and consumer on the producer fragment, and a status of
            // ENDED clears the host's fragment; other event types are ignored.
            override fun handleCommand(callEvent: CallEvent) {
                if (callEvent is VideoEvent) {
                    // The engine calls back on its own thread, often before the fragment handed to
                    // the host is created: it is driven on the main thread once created.
                    val fragment = videoProducerFragment ?: return
                    fragment.lifecycleScope.launchWhenCreated {
                        if (callEvent.isSending) {
                            fragment.startCamera()
                        } else {
                            fragment.stopCamera()
                        }
                        if (callEvent.isReceiving) {
                            fragment.startConsumer()
                        } else {
                            fragment.stopConsumer()
                        }
                    }
                } else if (callEvent is StatusEvent) {
                    if (callEvent.status() == Call.Status.ENDED) {
                        meetingFragmentCallBack?.invoke(null)
                    }

                }
            }

            // Runs on an IO coroutine: geolocation requests and annotations go to the fragment.
            // Any other payload, including one that does not parse, is queued as an inbandmessage
            // event holding the raw bytes in Base64.
            override fun handleDataInBandChannel(payload: ByteArray) {
                CoroutineScope(Dispatchers.IO).launch {
                    val payloadString = payload.toString(Charsets.UTF_8)
                    val dataChannel = payload.parseToDataChannel()

                    when (dataChannel?.first) {
                        DataChannelAction.REQUEST_GEOLOCATION -> {
                            val requestGeoLocation =
                                GeoLocationRequest.Constant.fromJson(dataChannel.second ?: "")
                            videoProducerFragment?.askForGeolocation(requestGeoLocation)
                        }
                        DataChannelAction.VIDEO_ANNOTATION -> {
                            // The annotation receives the whole payload text, not only the parsed
                            // second element.
                            videoProducerFragment?.drawAnnotation(payloadString)
                        }
                        else -> {
                            val json =
                                "{\"evt\":\"inbandmessage\",\"msg\":\"${Base64.encodeToString(payload, Base64.NO_WRAP)}\"}"
                            addToStack(
                                json
                            )
                        }
                    }
                }
            }

            // The participant array is not read; any participant change rebuilds and reattaches
            // the consumer.
            override fun handleParticipant(participant: Array<Participant>) {
                updateConsumer()
            }

            override fun muclState(state: String) {
                synchronized(eventStack) {
                    addToStack(state)
                }
            }

        })


    }

    /**
     * Asks for the details of meeting point mpi as host; the return value is discarded and nothing
     * is queued here.
     */
    private fun handleGetMeetingPoint(commandGetMeetingPoint: CommandGetMeetingPoint) {
        Rtcc.instance().meetingPoint().asHost(commandGetMeetingPoint.mpi).details()

    }


    /**
     * Builds a new consumer and binds it to the active speaker in a conference, or to the remote
     * participant otherwise. With no current call it binds nothing but still schedules the attach,
     * which is posted 500 ms later on the main handler.
     */
    private fun updateConsumer() {
        videoConsumerMeeting = VideoConsumerMeeting(context)
        if (CallAccessor.current()?.isConference == true) {
            CallAccessor.current()?.conference()?.activeSpeaker()
                ?.videoConsumer(videoConsumerMeeting)
        } else {
            CallAccessor.current()?.participant()?.videoConsumer(videoConsumerMeeting)
        }
        CoroutineScope(Dispatchers.Main).launch {
            handler.postDelayed({
                videoProducerFragment?.addConsumerView(videoConsumerMeeting!!)
            }, 500L)
        }
    }

    /**
     * Single entry point for outgoing events; callers may be on any thread.
     */
    internal fun addToStack(event: String) {
        synchronized(eventStack) {
            eventStack.add(event)
        }
    }

    /**
     * The noaudio variants turn audio off in the call parameters before starting, so the setting
     * is in place when start runs. Each start variant then shows the producer fragment; unknown
     * actions do nothing.
     */
    private fun handleItemCallControl(action: String) {
        when (action) {
            "start" -> {
                CallAccessor.current()?.start()
                displayVideoCall()
            }
            "stop" -> {
                // stop hangs up and tells the host to drop the fragment, but videoProducerFragment
                // itself stays set.
                CallAccessor.current()?.hangup()
                meetingFragmentCallBack?.invoke(null)
            }
            "start_novideo" -> {
                CallAccessor.current()?.startNoVideo()
                displayVideoCall()
            }

            "start_noaudio" -> {
                CallAccessor.current()?.parameters()?.audio(false)
                CallAccessor.current()?.start()
                displayVideoCall()

            }
            "start_noaudio_novideo" -> {
                CallAccessor.current()?.parameters()?.audio(false)
                CallAccessor.current()?.startNoVideo()
                displayVideoCall()
            }
        }

    }


    /**
     * Builds a fresh producer fragment from the current parameters, registers it as the call's
     * video producer, hands it to the host and then attaches the remote consumer.
     */
    private fun displayVideoCall() {
        videoProducerFragment =
            VideoProducerFragmentMeeting.newInstance(meetingParametersBuilder.build()).also {
                // These listeners are assigned on the fragment class, not the instance, so each
                // call replaces the previous set for every fragment.
                VideoProducerFragmentMeeting.snapshotListener = {
                    syncSnapshot(it)
                }

                VideoProducerFragmentMeeting.eventListener = {
                    syncEvent(it)
                }

                VideoProducerFragmentMeeting.actionListener = {
                    meetingActionCallBack?.invoke(it)
                }

                VideoProducerFragmentMeeting.geoLocationListener = { activity, event ->
                    handleGeoLocationEvent(activity, event)
                }
            }
        CallAccessor.current()?.video()?.producer(videoProducerFragment)
        // Live translation sentences of the call go to the flow as a call status.
        CallAccessor.current()?.setLiveTranslationNewSentenceCallback { sentence, position ->
            syncEvent("\"evt\": \"callstatus\",\"type\": \"livetranslation\", \"position\": $position, \"sentence\": ${Gson().toJson(sentence)}")
        }
        meetingFragmentCallBack?.invoke(videoProducerFragment)
        updateConsumer()

    }

    /**
     * Acts only when the status says the first-use popup was accepted: it schedules stopGPS for 60
     * s later and streams locations on IO. A resolvable location error opens the system resolution
     * dialog with LocationRequestCode. Each successful fix is sent back over the data channel with
     * the current time and the request id.
     */
    private fun handleGeoLocationEvent(activity: Activity, event: GeolocationResponse) {
        if (event.status == GeolocationStatus.FirstUsagePopupAccepted.value) {
            HandlerCompat.createAsync(Looper.getMainLooper()).postDelayed(
                {
                    gpsRepository.stopGPS()
                },
                60000L
            )
            CoroutineScope(Dispatchers.IO).launch {
                gpsRepository.locations.collect {
                    when (it) {
                        is Result.Error -> {
                            // Try to resolve resolution for gps
                            if (it.error is ResolvableApiException) {
                                (it.error as ResolvableApiException).startResolutionForResult(
                                    activity, LocationRequestCode
                                )
                            }
                        }
                        is Result.Success -> {
                            // A null requestId stays null in the response.
                            val geolocationResponse = it.success.toGeolocationResponse(
                                GeolocationStatus.Success, Date().time, event.requestId?.toString()
                            )
                            DataChannelAction.GEOLOCATION_RESPONSE.send(geolocationResponse)
                        }
                        else -> {

                        }
                    }
                }

            }
        }
    }

    /**
     * Returns JSON members without braces, for handleGet to wrap. It gives the audio device text
     * plus a comma when audio is available, then a fixed two-entry front/back video list with
     * neither entry selected. Without a current call, only the video list remains.
     */
    private fun getPeripherals(): String {
        return "${CallAccessor.current()?.audio()?.getDevices()
            ?.let { "$it," } ?: ""}\"video_capture\": [{\"id\":0, \"selected\":false, \"name\":\"front\"},{\"id\":1, \"selected\":false, \"name\":\"back\"}]"
    }


    private fun handleAttendMeetingPoint(commandAttendMeetingPointEntity: CommandAttendMeetingPointEntity) {
        Rtcc.instance().attendMeetingPoint(
            commandAttendMeetingPointEntity.mpi, commandAttendMeetingPointEntity.host
        )
    }


    private fun handleControlCloseAppRunner() {
        Rtcc.instance().disconnect()
    }


    private fun handleAckMessage(commandAckMessage: CommandAckMessage) {
        Rtcc.instance().dataChannel().ack(
            commandAckMessage.uid, commandAckMessage.id, commandAckMessage.status
        )
    }

    /**
     * Splits the Base64 text into slices: slice 0 is queued at once as a blob event carrying
     * current and total, and the rest are stored under a new UUID for getblobpart. With an empty
     * string total is 0, nothing is queued and an empty list is stored.
     */
    private fun handleBlob(base64: String, type: String) {


        val blobEventUuid = UUID.randomUUID()

        val listPartBlob = arrayListOf<String>()
        var partBase64 = base64
        // Worked example for 10000 characters: total is 10000/4000 = 2, plus one for the
        // remainder, so 3. Each pass takes indexes 0..cut, which is cut+1 characters: 4001, then
        // 4001, then cut drops to 1997 and the last 1998 are taken.
        var cut = 4000
        var documentLength = partBase64.length / cut
        if (partBase64.length % cut > 0)
            documentLength++

        for (i in 0 until documentLength) {
            // Shrinks cut on the final slice so that the inclusive range ends at the last
            // remaining character.
            cut = if (cut < partBase64.length) cut else partBase64.length - 1
            if (i == 0) {
                val partValue = partBase64.subSequence(0..cut)
                val json =
                    "{\"evt\":\"blob\",\"id\":\"$blobEventUuid\" ,\"current\":${i},\"total\": ${documentLength},\"type\":\"${type}\",\"value\":\"${partValue}\"}"
                addToStack(json)
            } else {
                val partValue = partBase64.subSequence(0..cut)
                val json =
                    "{\"evt\": \"getblobpart\",\"id\":\"$blobEventUuid\",\"part\":\"${partValue}\" }"
                listPartBlob.add(json)
            }
            // Removing the same inclusive range keeps the next slice starting at index 0.
            partBase64 = partBase64.removeRange(0..cut)

        }
        // The key is the same UUID carried in the id field of every slice.
        blobEventStack[blobEventUuid.toString()] = listPartBlob

    }


    /**
     * Reports only failure: a nonzero result queues status false, while zero queues nothing.
     */
    private fun handleCheckCloudConnection() {
        val checkCloudConnection = Rtcc.instance().utils().checkCloudConnection()
        if (checkCloudConnection != 0)
            addToStack("{\"evt\":\"checkcloudconnection\",\"status\":\"false\"}")

    }

    /**
     * Forwards the command's connection fields to connectMeeting in the order it takes them,
     * adding the platform SDK version and the device hardware string from the engine utilities.
     */
    private fun handleConnection(commandConnectEntity: CommandConnectEntity) {
        Rtcc.instance().connectMeeting(
            commandConnectEntity.core,
            "7.0.4",
            sdkVersion().toString(),
            Utils.hardware(context),
            commandConnectEntity.port,
            commandConnectEntity.hap,
            commandConnectEntity.ssl,
            commandConnectEntity.jwt,
            true
        )
    }


    /**
     * Routes on item. share_local reuses the snapshot path at FHD, the two snapshot items differ
     * only in resolution, and unknown items are ignored.
     */
    private fun handleControlCall(commandControlCallEntity: CommandControlCallEntity) {
        when (commandControlCallEntity.item) {
            "record" -> {
                handleRecord(commandControlCallEntity.action)
            }
            "call" -> {
                handleItemCallControl(commandControlCallEntity.action)
            }
            "sound" -> {
                handleItemSoundControl(commandControlCallEntity.action)
            }
            "snapshot" -> {
                handleItemSnapshotControl(commandControlCallEntity.action, false)
            }
            "snapshot4K" -> {
                handleItemSnapshotControl(commandControlCallEntity.action, true)
            }
            "share_local" -> {
                handleItemSnapshotControl(commandControlCallEntity.action, false)
            }
            "video_local" -> {
                handleItemVideoControl(commandControlCallEntity.action)
            }
            "torchlight" -> {
                handleItemTorchLightControl(commandControlCallEntity.action)
            }
        }
    }

    /**
     * Needs a current call that is a conference, else returns silently. action carries a
     * participant id: drop kicks that participant and lockas locks it, while a null action does
     * nothing for either.
     */
    private fun handleControlConf(controlConf: CommandControlConf) {
        val callAccessor = CallAccessor.current() ?: return
        val conference = callAccessor.conference() ?: return
        when (controlConf.item) {
            "drop" -> {
                controlConf.action?.let {
                    conference.participant(controlConf.action)?.kick()
                }
            }
            "mute" -> {
                // For mute and unmute, a null action applies to the whole conference, the caller's
                // own id applies to myself, and any other id applies to that participant if found.
                if (controlConf.action == null) {
                    conference.mute(true)
                } else if (controlConf.action == conference.myself().id()) {
                    conference.myself().mute(true)
                } else {
                    conference.participant(controlConf.action)?.mute(true)
                }
            }
            "unmute" -> {
                if (controlConf.action == null) {
                    conference.mute(false)
                } else if (controlConf.action == conference.myself().id()) {
                    conference.myself().mute(false)
                } else {
                    conference.participant(controlConf.action)?.mute(false)
                }
            }
            "lockas" -> {
                controlConf.action?.let {
                    conference.participant(controlConf.action)?.lock(true)
                }
            }
            "unlockas" -> {
                conference.unlockActiveSpeaker()
            }

            "dropallattendees" -> {
                conference.kickAll()
            }
        }

    }

    /**
     * Matches the action string against the Action enum values and runs it on the host view of
     * mpi; unknown actions do nothing.
     */
    private fun handleControlMeetingPoint(commandControlMeetingPoint: CommandControlMeetingPoint) {
        when (commandControlMeetingPoint.action) {
            CommandControlMeetingPoint.Action.List.value -> {
                Rtcc.instance().meetingPoint().asHost(commandControlMeetingPoint.mpi).list()
            }
            CommandControlMeetingPoint.Action.Cancel.value -> {
                Rtcc.instance().meetingPoint().asHost(commandControlMeetingPoint.mpi)
                    .cancel(commandControlMeetingPoint.host)
            }
            CommandControlMeetingPoint.Action.Accept.value -> {
                Rtcc.instance().meetingPoint().asHost(commandControlMeetingPoint.mpi)
                    .accept(commandControlMeetingPoint.host)
            }
            CommandControlMeetingPoint.Action.Deny.value -> {
                Rtcc.instance().meetingPoint().asHost(commandControlMeetingPoint.mpi)
                    .deny(commandControlMeetingPoint.host)
            }
            CommandControlMeetingPoint.Action.Host.value -> {
                Rtcc.instance().meetingPoint().asHost(commandControlMeetingPoint.mpi).host()
            }
            CommandControlMeetingPoint.Action.AcceptOneToOne.value -> {
                Rtcc.instance().meetingPoint().asHost(commandControlMeetingPoint.mpi)
                    .acceptOneToOne(commandControlMeetingPoint.host)
            }
            CommandControlMeetingPoint.Action.List2.value -> {
                Rtcc.instance().meetingPoint().asHost(commandControlMeetingPoint.mpi).list2()
            }
        }
    }

    /**
     * Forwards uid, display name and type to createCall; nothing is queued in reply.
     */
    private fun handleCreateCall(commandCreateCallEntity: CommandCreateCallEntity) {
        Rtcc.instance().createCall(
            commandCreateCallEntity.uid,
            commandCreateCallEntity.displayName,
            commandCreateCallEntity.type
        )

    }

    /**
     * video_capture is stored in the shared builder and also applied to the live fragment. Audio
     * values must be integer device ids, since toInt throws on anything else.
     */
    private fun handlePeripherals(value: Map<String, String>) {
        for (key in value.keys) {
            when (key) {
                "video_capture" -> {
                    meetingParametersBuilder.lensFacing(value.getValue(key))
                    videoProducerFragment?.switchCamera(value.getValue(key))
                }
                "audio_capture" -> {
                    CallAccessor.current()?.audio()?.setRecDeviceId(value.getValue(key).toInt())

                }
                "audio_playback" -> {
                    CallAccessor.current()?.audio()?.setPlayDeviceId(value.getValue(key).toInt())

                }

            }
        }
    }

    /**
     * uids and mpi are independent: when both are present, the message goes both ways. The
     * multi-send takes the decoded bytes, while the meeting-point send takes their UTF-8 text.
     */
    private fun handleDcMessage(commandDcMessage: CommandDcMessage) {
        val data = Base64.decode(commandDcMessage.msg, Base64.NO_WRAP)
        commandDcMessage.uids?.let {
            Rtcc.instance().dataChannel().sendMulti(
                data, commandDcMessage.id, commandDcMessage.uids.toTypedArray()
            )
        }

        commandDcMessage.mpi?.let {
            Rtcc.instance().dataChannel().sendMpi(
                commandDcMessage.mpi,
                commandDcMessage.id,
                data.toString(Charsets.UTF_8)
            )
        }

    }

    /**
     * part counts from 1 over the slices stored after the first, so part 1 returns the second
     * slice of the blob. Unknown ids, or a part above the stored count, queue nothing.
     */
    private fun handleGetBlobPart(commandGetBlobPartEntity: CommandGetBlobPartEntity) {
        if (blobEventStack.isNotEmpty()) {
            val blobEvents = blobEventStack[commandGetBlobPartEntity.id]

            if (blobEvents?.isNotEmpty() == true) {
                if (blobEvents.size >= commandGetBlobPartEntity.part) {
                    addToStack(blobEvents[commandGetBlobPartEntity.part.minus(1)] ?: return)
                }
            }
        }
    }

    /**
     * uid and sid become quoted strings, and peripherals wraps getPeripherals in braces to form an
     * object. The reply is a set event echoing prop; unknown props produce no reply.
     */
    private fun handleGet(commandGetEntity: CommandGetEntity) {
        val value = when (commandGetEntity.prop) {
            "uid" -> "\"${Rtcc.instance().uid}\""
            "sid" -> "\"${Rtcc.instance().sid}\""
            "peripherals" -> {
                "{${getPeripherals()}}"
            }
            else -> {
                null
            }
        }
        value?.let {
            addToStack("{\"evt\":\"set\",\"prop\":\"${commandGetEntity.prop}\",\"value\":$value}")
        }

    }


    private fun handleGetPresence(commandGetPresenceEntity: CommandGetPresenceEntity) {
        Rtcc.instance().getPresence(commandGetPresenceEntity.uids.toTypedArray())
    }

    /**
     * Sends the decoded text in band, then queues the original Base64 as an inbandmessage event,
     * the same shape used for incoming unparsed payloads.
     */
    private fun handleInBandMessage(commandInBandMessageEntity: CommandInBandMessageEntity) {
        val data = Base64.decode(commandInBandMessageEntity.msg, Base64.NO_WRAP)
        Rtcc.instance().dataChannel().sendInBand(data.toString(Charsets.UTF_8))
        addToStack("{\"evt\":\"inbandmessage\",\"msg\":\"${commandInBandMessageEntity.msg}\"}")
    }

    /**
     * A null value returns with no reply. version, urlreferer and presence queue their own reply
     * or none and return early. peripherals, displayname, deadparty and any other prop fall
     * through to the generic response built from the command.
     */
    private fun handleProperty(command: CommandSetEntity) {
        if (command.value == null) {
            return
        }
        when (command.prop) {
            "peripherals" -> {
                handlePeripherals(command.value as Map<String, String>)
            }
            "displayname" -> {

            }
            "version" -> {
                (command.value as String).split(".").apply {
                    // Needs at least three dot-separated parts: 1.2.3 becomes setVersion("1", "2",
                    // "3"), while fewer parts throw an index error.
                    Rtcc.instance().setVersion(this[0], this[1], this[2])
                }
                addToStack("{\"prop\":\"version\",\"evt\":\"set\",\"value\":9414}")
                return
            }
            "urlreferer" -> {
                Rtcc.instance().setUrlReferer(command.value as String)
                return
            }
            "presence" -> {
                Rtcc.instance().presence().set(command.value.safeCastToInt())
                return
            }
            "deadparty" -> {
                Rtcc.instance().utils().setDeadPartyTimeout(command.value.safeCastToInt())
            }

        }
        addToStack(command.toResponse().toJson())
    }

    /**
     * Provides the token before authenticating, so authenticate runs with it.
     */
    private fun handleRegisterUserJwt(commandRegisterUserJwtEntity: CommandRegisterUserJwtEntity) {
        Rtcc.instance().provideRtccJWT(commandRegisterUserJwtEntity.jwt)
        Rtcc.instance().authenticate()
    }

    /**
     * event must be JSON members without braces. They are appended after the current call id and
     * sip id, which render as the text null when there is no call.
     */
    private fun syncEvent(event: String) {
        val json =
            "{\"id\": \"${CallAccessor.current()?.id()}\", \"sipcallid\": \"${CallAccessor.current()?.sipId()}\"," + event + "}"
        addToStack(json)

    }

    /**
     * A null bitmap means sharing ended: it queues a stop status and stops the sink. Otherwise it
     * queues a start status and pushes the frame on IO.
     */
    private fun syncSnapshot(bitmap: Bitmap?) {
        if (bitmap == null) {
            val json =
                "{\"evt\": \"callstatus\", \"id\": \"${CallAccessor.current()?.id()}\", \"sipcallid\": \"${CallAccessor.current()?.sipId()}\",\"type\": \"share_local\", \"status\": \"stop\"}"
            addToStack(json)
            CallAccessor.current()?.getProgressivexSink()?.stop()
        } else {
            val json =
                "{\"evt\": \"callstatus\", \"id\": \"${CallAccessor.current()?.id()}\", \"sipcallid\": \"${CallAccessor.current()?.sipId()}\",\"type\": \"share_local\", \"status\": \"start\"}"
            addToStack(json)
            CoroutineScope(Dispatchers.IO).launch {
                Rtcc.instance().call().get()?.getProgressivexSink()
                    ?.push(bitmap)
            }
        }
    }

    /**
     * UHD for snapshot4K, FHD otherwise; actions other than start and stop are ignored.
     */
    private fun handleItemSnapshotControl(action: String, is4K: Boolean) {
        if (action == "start") {
            videoProducerFragment?.takeSnapshot(if (is4K) SnapshotResolution.UHD else SnapshotResolution.FHD)
        } else if (action == "stop") {
            videoProducerFragment?.stopSnapshot()
        }

    }

    /**
     * Only the recorder side is muted; playback is untouched.
     */
    private fun handleItemSoundControl(action: String) {
        if (action == "mute") {
            CallAccessor.current()?.audio()?.muteRecorder(true)
        } else if (action == "unmute") {
            CallAccessor.current()?.audio()?.muteRecorder(false)
        }

    }

    private fun handleItemTorchLightControl(action: String) {
        if (action == "start") {
            videoProducerFragment?.flashLight(true)
        } else if (action == "stop") {
            videoProducerFragment?.flashLight(false)
        }

    }

    /**
     * start and stop go through the call's video, while pause and resume act only on the
     * fragment's camera.
     */
    private fun handleItemVideoControl(action: String) {
        when (action) {
            "start" -> {
                CallAccessor.current()?.video()?.start()
            }
            "stop" -> {
                CallAccessor.current()?.video()?.stop()
            }
            "pause" -> {
                videoProducerFragment?.pauseCamera()
            }
            "resume" -> {
                videoProducerFragment?.resumeCamera()
            }
        }

    }

    /**
     * drop, draw and pointer all set the mode with its color, type and scale; clear removes
     * annotations, and other modes do nothing.
     */
    private fun handleCallPointer(commandCallPointer: CommandCallPointer) {
        when (commandCallPointer.mode.mode) {
            "drop", "draw", "pointer" -> {
                videoProducerFragment?.updateAnnotationMode(
                    commandCallPointer.mode.mode,
                    commandCallPointer.mode.color,
                    commandCallPointer.mode.type,
                    commandCallPointer.mode.scale
                )
            }
            "clear" -> {
                videoProducerFragment?.removeAnnotation()
            }
        }
    }

    /**
     * Both values at zero mean off; any other pair starts the collimator with safe area first,
     * then ratio.
     */
    private fun handleCollimator(commandCollimator: CommandCollimator) {
        if (commandCollimator.ratio == 0f && commandCollimator.safeArea == 0f) {
            videoProducerFragment?.stopCollimator()
        } else {
            videoProducerFragment?.startCollimator(commandCollimator.safeArea, commandCollimator.ratio)
        }

    }

    /**
     * Recording controls exist only on conferences, so on a one-to-one call every action is a
     * no-op.
     */
    private fun handleRecord(action: String) {
        when (action) {
            "pause" -> {
                CallAccessor.current()?.conference()?.recording()?.pause()
            }
            "resume" -> {
                CallAccessor.current()?.conference()?.recording()?.resume()
            }
            "bookmark" -> {
                CallAccessor.current()?.conference()?.recording()?.bookmark()
            }
            "stop" -> {
                CallAccessor.current()?.conference()?.recording()?.stop()
            }
        }

    }

    /**
     * At most about ten events per second reach the host, so a burst of 50 takes roughly five
     * seconds to drain. No code here stops the loop.
     */
    private fun startEventHandler() {
        // Delivers one queued event per tick, then reschedules itself
        handler.postDelayed(
            {
                // The lock is held only for the poll; the callback runs outside it, so it can
                // queue more events without blocking producers.
                val event: String? = synchronized(eventStack) { eventStack.poll() }
                if (event != null) {
                    meetingCallBack?.invoke(event)
                }
                startEventHandler()
            },
            100L
        )

    }

    companion object {
        const val MeetingPermissionTag = "MEETING_PERMISSION_TAG"
        /**
         * Request code passed when asking the user to resolve a location settings error.
         */
        const val LocationRequestCode = 503
    }

    fun setMeetingCallBack(callBack: (String) -> Unit) {
        meetingCallBack = callBack
    }

    fun setMeetingFragmentCallBack(callBack: (Fragment?) -> Unit) {
        meetingFragmentCallBack = callBack
    }

    fun setMeetingActionCallBack(callBack: (String) -> Unit) {
        meetingActionCallBack = callBack
    }

    /**
     * Any deserialization error is rethrown as JsonException carrying the raw command text.
     */
    private fun <T> parseCommand(command: String, type: Class<T>): T {
        try {
            return Gson().fromJson(command, type)
        } catch (e: Exception) {
            throw JsonException("Unable to deserialize: $command", e)
        }
    }

    /**
     * Parses the command twice: first as CommandEntity to read cmd, then as the concrete type for
     * that cmd. Unknown cmd values are ignored, and a malformed command throws JsonException from
     * either parse.
     */
    @Throws(JsonException::class)
    fun handelMeetingCommand(command: String) {
        when (parseCommand(command, CommandEntity::class.java).cmd) {
            "registeruserjwt" -> {
                handleRegisterUserJwt(
                    parseCommand(
                        command, CommandRegisterUserJwtEntity::class.java
                    )
                )
            }
            "set" -> {
                handleProperty(parseCommand(command, CommandSetEntity::class.java))
            }
            "inbandmessage" -> {
                handleInBandMessage(parseCommand(command, CommandInBandMessageEntity::class.java))
            }
            "get" -> {
                handleGet(parseCommand(command, CommandGetEntity::class.java))
            }
            "getblobpart" -> {
                handleGetBlobPart(parseCommand(command, CommandGetBlobPartEntity::class.java))
            }
            "dcmessage" -> {
                handleDcMessage(parseCommand(command, CommandDcMessage::class.java))
            }
            "connect" -> {
                handleConnection(parseCommand(command, CommandConnectEntity::class.java))
            }
            "getpresence" -> {
                handleGetPresence(parseCommand(command, CommandGetPresenceEntity::class.java))
            }
            "checkcloudconnection" -> {
                handleCheckCloudConnection()
            }
            "controlcall" -> {
                handleControlCall(parseCommand(command, CommandControlCallEntity::class.java))
            }
            "controlconf" -> {
                handleControlConf(parseCommand(command, CommandControlConf::class.java))
            }
            "controlmeetingpoint" -> {
                handleControlMeetingPoint(
                    parseCommand(
                        command, CommandControlMeetingPoint::class.java
                    )
                )
            }
            "ackmessage" -> {
                handleAckMessage(parseCommand(command, CommandAckMessage::class.java))
            }
            "createcall" -> {
                handleCreateCall(parseCommand(command, CommandCreateCallEntity::class.java))
            }
            "closeapprunner" -> {
                handleControlCloseAppRunner()
            }
            "attendmeetingpoint" -> {
                handleAttendMeetingPoint(
                    parseCommand(
                        command, CommandAttendMeetingPointEntity::class.java
                    )
                )
            }
            "sharepointer", "callpointer" -> {
                handleCallPointer(parseCommand(command, CommandCallPointer::class.java))
            }
            "collimator" -> {
                handleCollimator(parseCommand(command, CommandCollimator::class.java))
            }
            "getmeetingpoint"->{
                handleGetMeetingPoint(parseCommand(command, CommandGetMeetingPoint::class.java))
            }
        }
    }

    /**
     * An AssertionError from disconnect is treated as the engine never having been set up and is
     * only logged; if the Timber call fails, the message goes to Android Log instead.
     */
    fun disconnectRtcc() {
        try {
            Rtcc.instance().disconnect()
        } catch (err: AssertionError) {
            try {
                Timber.i(null as Throwable?, "mucl not initialized no need  to disconnect", null)
            } catch (e: Exception) {
                Log.w(Logger.tag, "Unable to log: mucl not initialized no need  to disconnect", e)
            }
        }
    }

    /**
     * Any mode other than full or mini sets None.
     */
    fun setDisplayMode(mode: String) {
        when (mode) {
            "full" -> {
                videoProducerFragment?.setMode(MeetingDisplayMode.Full)
            }
            "mini" -> {
                videoProducerFragment?.setMode(MeetingDisplayMode.Pip)
            }
            else -> {
                videoProducerFragment?.setMode(MeetingDisplayMode.None)
            }
        }
    }

}
