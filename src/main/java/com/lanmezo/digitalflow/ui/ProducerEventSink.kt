/*
 * Offers each event to a producer scope's channel without suspending, and ignores any send that
 * fails.
 */
package com.lanmezo.digitalflow.ui

import kotlinx.coroutines.channels.ProducerScope

internal class ProducerEventSink(private val producerScope: ProducerScope<DigitalFlowEvent>) : (DigitalFlowEvent) -> Unit {

    override fun invoke(event: DigitalFlowEvent) {
        producerScope.trySend(event)
    }
}
