/*
 * Sends capability messages by mapping capability objects to code-based entities, turning them
 * into JSON with toJson and passing the string to the matching DataChannelAction constant's send.
 */
package com.lanmezo.capabilities.datasource.rtcc

import com.lanmezo.common.DataChannelAction
import com.lanmezo.pratik.extensions.toJson
import javax.inject.Inject

class RtccDatasourceImpl @Inject constructor(

) : RtccDatasource {

    override fun response(id: String, capabilities: List<RtccCapability>) {
        // The id is passed through unchanged, so the reply carries it under requestId.
        DataChannelAction.CAPABILITIES_RESPONSE.send(toCapabilitiesResponseEntity(id, capabilities).toJson())
    }

    override fun update(id: String, addCapabilities: List<RtccCapability>, removeCapabilities: List<RtccCapability>) {
        DataChannelAction.CAPABILITIES_UPDATE.send(toCapabilitiesUpdateEntity(id, addCapabilities, removeCapabilities).toJson())
    }
}
