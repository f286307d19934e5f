/*
 * Declares the two outgoing capability messages: a full list answering a request, or an add/remove
 * delta.
 */
package com.lanmezo.capabilities.datasource.rtcc

interface RtccDatasource {
    fun response(id: String, capabilities: List<RtccCapability>)
    fun update(id: String, addCapabilities: List<RtccCapability>, removeCapabilities: List<RtccCapability>)
}
