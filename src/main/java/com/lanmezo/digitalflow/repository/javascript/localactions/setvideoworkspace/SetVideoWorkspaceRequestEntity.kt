/*
 * Gson model of a set-video-workspace request: a callback string plus parameters nesting a
 * position rectangle.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.setvideoworkspace

import com.google.gson.annotations.SerializedName

data class SetVideoWorkspaceRequestEntity(
    @SerializedName("callback") val callback: String,
    @SerializedName("parameters") val parameters: Parameters,
) {
    data class Parameters(
        @SerializedName("position") val position: Position,
    ) {
        /**
         * These floats are copied unchanged into the UI event by toEvent, and no range or sign
         * checks apply here.
         */
        data class Position(
            @SerializedName("x") val x: Float,
            @SerializedName("y") val y: Float,
            @SerializedName("width") val width: Float,
            @SerializedName("height") val height: Float,
        )
    }
}
