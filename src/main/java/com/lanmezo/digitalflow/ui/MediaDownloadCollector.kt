/*
 * Relays each media download result collected from a flow to the view model, routing a failure to
 * sendError and a success to sendSuccess, one emission at a time.
 */
package com.lanmezo.digitalflow.ui

import com.lanmezo.digitalflow.repository.LocalActionResponse
import com.lanmezo.pratik.Result
import kotlinx.coroutines.flow.FlowCollector

internal class MediaDownloadCollector(private val viewModel: DigitalFlowViewModel)
    : FlowCollector<Result<LocalActionResponse.Success.MediaDownload, LocalActionResponse.Failure>> {

    override suspend fun emit(value: Result<LocalActionResponse.Success.MediaDownload, LocalActionResponse.Failure>) {
        value.doOrError(
            { viewModel.sendError(it) },
            { viewModel.sendSuccess(it) }
        )
    }
}
