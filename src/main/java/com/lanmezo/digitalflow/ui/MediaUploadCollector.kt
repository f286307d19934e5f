/*
 * Relays upload responses to the view model: a failure goes to sendError, and a FileUploadSuccess
 * goes to sendSuccess.
 */
package com.lanmezo.digitalflow.ui

import com.lanmezo.digitalflow.repository.LocalActionResponse
import kotlinx.coroutines.flow.FlowCollector

internal class MediaUploadCollector(private val viewModel: DigitalFlowViewModel):
    FlowCollector<LocalActionResponse> {

    override suspend fun emit(value: LocalActionResponse) {
        if(value is LocalActionResponse.Failure){
            viewModel.sendError(value)
        }else{
            // Any other success variant reaches neither sendError nor sendSuccess and is ignored.
            if (value is LocalActionResponse.Success.FileUploadSuccess){
                viewModel.sendSuccess(value)
            }
        }
    }
}
