/*
 * Like the initial GPS request poster, posts each resolvable exception to the view model's action
 * LiveData.
 */
package com.lanmezo.digitalflow.ui

import com.google.android.gms.common.api.ResolvableApiException

internal class RestartGpsRequestActionPoster(private val viewModel: DigitalFlowViewModel)
    : (ResolvableApiException) -> Unit {

    override fun invoke(exception: ResolvableApiException) {
        viewModel.action.postValue(exception)
    }

}
