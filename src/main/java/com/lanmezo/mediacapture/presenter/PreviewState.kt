/*
 * Preview status as one of three states: idle, loading or finished.
 */
package com.lanmezo.mediacapture.presenter

internal sealed class PreviewState {
    object Idle : PreviewState()
    object Loading : PreviewState()
    object Finished : PreviewState()
}
