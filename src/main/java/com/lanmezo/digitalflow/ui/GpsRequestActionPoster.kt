/*
 * Posts each resolvable GPS exception to the view model's action LiveData for its observers to
 * handle.
 */
package com.lanmezo.digitalflow.ui

import com.google.android.gms.common.api.ResolvableApiException

internal class GpsRequestActionPoster(private val viewModel: DigitalFlowViewModel)
    : (ResolvableApiException) -> Unit {

    override fun invoke(exception: ResolvableApiException) {
        viewModel.action.postValue(exception)
    }

}
