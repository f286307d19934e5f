/*
 * Contract through which participant lists, blobs, state strings, call events and in-band data
 * payloads reach an implementer.
 */
package net.midanex.sdk

import java.nio.ByteBuffer
import net.midanex.sdk.event.call.CallEvent

interface RtccMeetingCallBack {

    fun handleParticipant(participant: Array<Participant>)

    fun handleBlob(param: Int, payload: ByteBuffer, type: String)
    fun muclState(state: String)
    fun handleCommand(callEvent: CallEvent)
    fun handleDataInBandChannel(payload: ByteArray)
}
