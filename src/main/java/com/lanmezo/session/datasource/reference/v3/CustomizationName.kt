/*
 * Names of customization flags as they appear in JSON; Gson maps each name to a constant through
 * its SerializedName value.
 */
package com.lanmezo.session.datasource.reference.v3

import com.google.gson.annotations.SerializedName

enum class CustomizationName {
    @SerializedName("acdExternal") AcdExternal,
    @SerializedName("pluginShareOverlayDisabled") PluginShareOverlayDisabled,
    @SerializedName("rtccLocaludpDisabled") RtccLocalUdpDisabled,
    @SerializedName("rtccUsapturnDisabled") RtccUsapTurnDisabled,
    @SerializedName("sslPlugin") SslPlugin
}
