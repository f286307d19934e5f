/*
 * Sealed outcome that is in progress, succeeded or failed, each case holding one generic value;
 * covariance lets narrower results stand in for wider ones.
 */
package com.lanmezo.pratik

sealed class ProgressResult<out Progress, out Success, out Error> {
    data class Progress<Progress, Success, Error>   (val progress:Progress)     : ProgressResult<Progress, Success, Error>()
    data class Success<Progress, Success, Error>    (val success:Success)       : ProgressResult<Progress, Success, Error>()
    data class Error<Progress, Success, Error>      (val error:Error)           : ProgressResult<Progress, Success, Error>()
}
