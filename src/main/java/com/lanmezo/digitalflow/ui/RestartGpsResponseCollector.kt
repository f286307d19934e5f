/*
 * Feeds each collected GPS response unchanged into collectGpsResponse, the same handler the
 * initial GPS response collector uses.
 */
package com.lanmezo.digitalflow.ui

import com.lanmezo.digitalflow.repository.LocalActionResponse
import kotlinx.coroutines.flow.FlowCollector

internal class RestartGpsResponseCollector(private val viewModel: DigitalFlowViewModel) : FlowCollector<LocalActionResponse> {

    override suspend fun emit(value: LocalActionResponse) {
        viewModel.collectGpsResponse(value)
    }
}
