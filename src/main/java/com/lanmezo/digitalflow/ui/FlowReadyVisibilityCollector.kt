/*
 * Turns each visibility boolean into a success response that reads "visible" or "hidden",
 * addressed to the visibility callback id registered on the view model.
 */
package com.lanmezo.digitalflow.ui

import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse
import kotlinx.coroutines.flow.FlowCollector

internal class FlowReadyVisibilityCollector(private val viewModel: DigitalFlowViewModel) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        // Values are dropped while no flow-ready callback or no visibility callback id is set.
        val callBackId = viewModel.flowReadyCallBack?.visibilityCallBack ?: return
        viewModel.sendSuccess(
            LocalActionResponse.Success.VisibilityChange(
                LocalActionRequest.ExpectedResponse.VisibilityChange(callBackId),
                if (value) "visible" else "hidden"
            )
        )
    }
}
