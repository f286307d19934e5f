/*
 * Two-case result: each value holds either a success payload or an error payload.
 */
package com.lanmezo.pratik

sealed class Result<Success, Error> {
    data class Success<Success, Error>(val success: Success) : Result<Success, Error>()
    data class Error<Success, Error>(val error: Error) : Result<Success, Error>()
}
