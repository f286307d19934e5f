/*
 * Button roles the server can list, which Gson reads through their lowercase camel-case names.
 * toButton maps each of the eleven constants to the Reference.Button of the same name.
 */
package com.lanmezo.session.datasource.reference.v3

import com.google.gson.annotations.SerializedName

enum class Role {
    @SerializedName("eraseDrawing") EraseDrawing,
    @SerializedName("hangupCall") HangupCall,
    @SerializedName("openChat") OpenChat,
    @SerializedName("pauseCamera") PauseCamera,
    @SerializedName("shareMedia") ShareMedia,
    @SerializedName("startCamera") StartCamera,
    @SerializedName("startMicro") StartMicro,
    @SerializedName("startScreencast") StartScreencast,
    @SerializedName("startTorch") StartTorch,
    @SerializedName("switchCamera") SwitchCamera,
    @SerializedName("switchSpeaker") SwitchSpeaker
}
