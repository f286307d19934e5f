/*
 * Turns a VideoProducer into a State.Player holding its started flag, paused flag and position,
 * and accepts only MyVideoProducerPlayerView instances.
 */
package com.lanmezo.universal.internal.ui.videoplayer

import com.lanmezo.universal.internal.model.State
import com.lanmezo.videoplayer.view.MyVideoProducerPlayerView
import net.midanex.sdk.VideoProducer

fun VideoProducer?.isMyVideoProducerPlayerView() = this is MyVideoProducerPlayerView

fun VideoProducer?.toPlayer(): State.Player {
    // A null receiver also fails the type check, so it throws here too.
    if (isMyVideoProducerPlayerView().not()) throw IllegalArgumentException("Can only be used with a MyVideoProducerPlayerView " +
            "use isMyVideoProducerPlayerView to check instance")

    val view = this as MyVideoProducerPlayerView
    return State.Player(
        view.isStarted,
        view.isPaused,
        view.currentPosition.toLong()
    )
}
