/*
 * Relays each AI model result collected from a flow to the view model, routing a failure to
 * sendError and a success to sendSuccess, one emission at a time.
 */
package com.lanmezo.digitalflow.ui

import com.lanmezo.digitalflow.repository.LocalActionResponse
import com.lanmezo.pratik.Result
import kotlinx.coroutines.flow.FlowCollector

internal class GetAiResultCollector(private val viewModel: DigitalFlowViewModel)
: FlowCollector<Result<LocalActionResponse.Success.GetAiModel, LocalActionResponse.Failure>> {

    override suspend fun emit(value: Result<LocalActionResponse.Success.GetAiModel, LocalActionResponse.Failure>) {
        value.doOrError(
            { viewModel.sendError(it) },
            { viewModel.sendSuccess(it) }
        )
    }
}
