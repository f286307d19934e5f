package com.lanmezo.digitalflow.ui

import com.lanmezo.pratik.Result

/**
 * Hands an error to onError and a success to onSuccess; inline, so both may call suspend functions.
 */
internal inline fun <S, E> Result<S, E>.doOrError(onError: (E) -> Unit, onSuccess: (S) -> Unit) {
    when (this) {
        is Result.Error -> onError(error)
        is Result.Success -> onSuccess(success)
    }
}
