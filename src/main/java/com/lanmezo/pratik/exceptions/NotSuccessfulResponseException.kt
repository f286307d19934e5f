/*
 * Wraps a failed response's code and body into one exception message.
 */
package com.lanmezo.pratik.exceptions

import okhttp3.ResponseBody

class NotSuccessfulResponseException(errorCode: Int, errorMessage: ResponseBody?) :
    Exception("errorCode=$errorCode, errorMessage=$errorMessage")
