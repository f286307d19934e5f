/*
 * Passes every GPS response collected from a flow straight to the view model's collectGpsResponse,
 * without changing it.
 */
package com.lanmezo.digitalflow.ui

import com.lanmezo.digitalflow.repository.LocalActionResponse
import kotlinx.coroutines.flow.FlowCollector

internal class GpsResponseCollector(private val viewModel: DigitalFlowViewModel) : FlowCollector<LocalActionResponse> {

    override suspend fun emit(value: LocalActionResponse) {
        viewModel.collectGpsResponse(value)
    }
}
