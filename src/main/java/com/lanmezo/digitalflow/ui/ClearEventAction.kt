/*
 * Clears the view model's pending event by setting it to null.
 */
package com.lanmezo.digitalflow.ui

internal class ClearEventAction(private val viewModel: DigitalFlowViewModel) : () -> Unit{

    override fun invoke() {
        viewModel._event = null
    }
}
