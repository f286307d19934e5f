/*
 * Turns result entities into a JavaScript call string of the form callback('json'), which the page
 * runs to receive the result. Two result types get hand-built JSON, and all others go through
 * toJson. Every path escapes the JSON the same way before wrapping it in quotes.
 */
package com.lanmezo.digitalflow.repository.javascript

import com.lanmezo.digitalflow.repository.javascript.localactions.ResultEntity
import com.lanmezo.digitalflow.repository.javascript.localactions.devicestorage.DeviceStorageGetResultEntity
import com.lanmezo.digitalflow.repository.javascript.localactions.failure.FailureResultEntity
import com.lanmezo.digitalflow.repository.javascript.localactions.flowready.FlowReadyResponseEntity
import com.lanmezo.pratik.extensions.toJson
import org.json.JSONObject

/**
 * The raw success values string is passed through unchanged. A null success or null values yields
 * callback(''), and invalid JSON makes JSONObject throw JSONException instead of returning.
 */
private fun FlowReadyResponseEntity.toCustomJavaScript(
    callback: String,
): String {
    val entity = this
    return entity.success?.values?.let {
        // Parsed only to make sure the values are valid JSON; the raw string is passed on.
        JSONObject(it)
        it
    }.orEmpty().let {
        "$callback('${it.escapeForJsLiteral()}')"
    }
}

/**
 * The when is exhaustive over the sealed class, so a new subclass fails to compile until it is
 * given a code; MalformedDigitalFlowRequestException and UnsupportedPdfUrlException both map to
 * Internal.
 */
fun DigitalFlowException.toFailureResultEntity(): FailureResultEntity {
    return FailureResultEntity(
        failure = when (this) {
            is DigitalFlowException.FileNotFoundException -> {
                FailureResultEntity.GenericFailure(
                    code = FailureResultEntity.Failure.Code.UnknownMediaId,
                )
            }
            is DigitalFlowException.MalformedDigitalFlowRequestException -> {
                FailureResultEntity.GenericFailure(
                    code = FailureResultEntity.Failure.Code.Internal,
                )
            }
            is DigitalFlowException.MalformedUrlException -> {
                FailureResultEntity.GenericFailure(
                    code = FailureResultEntity.Failure.Code.MalformedUrl,
                )
            }
            is DigitalFlowException.UnsupportedClearUrlException -> {
                FailureResultEntity.GenericFailure(
                    code = FailureResultEntity.Failure.Code.UnsupportedClearUrl,
                )
            }
            is DigitalFlowException.UnsupportedPdfUrlException -> {
                FailureResultEntity.GenericFailure(
                    code = FailureResultEntity.Failure.Code.Internal,
                )
            }
        }
    )
}

/**
 * Dispatch is on the runtime type, so a subtype of FlowReadyResponseEntity or
 * DeviceStorageGetResultEntity also takes the custom path.
 */
fun ResultEntity.toJavaScript(
    callback: String,
) = when (this) {
    is FlowReadyResponseEntity -> {
        toCustomJavaScript(callback = callback)
    }
    is DeviceStorageGetResultEntity -> {
        toCustomJavaScript(callback = callback)
    }
    else -> {
        "$callback('${toJson().escapeForJsLiteral()}')"
    }
}

/**
 * Produces {"success":{"value":v}}, so v = abc gives callback('{"success":{"value":"abc"}}').
 * Because putOpt skips nulls, a null value gives callback('{"success":{}}').
 */
private fun DeviceStorageGetResultEntity.toCustomJavaScript(
    callback: String,
): String {
    val entity = this
    return JSONObject().apply {
        putOpt(
            "value",
            entity.success.value
        )
    }.let {
        JSONObject().apply {
            putOpt(
                "success",
                it
            )
        }.let {
            "$callback('${it.toString().escapeForJsLiteral()}')"
        }
    }
}

/**
 * The JSON goes into a single-quoted JavaScript literal: its backslashes, quotes and line breaks are escaped so that
 * the page receives the JSON unchanged.
 */
private fun String.escapeForJsLiteral() = replace("\\", "\\\\").replace("'", "\\'")
    .replace("\n", "\\n").replace("\r", "\\r").replace("\u2028", "\\u2028").replace("\u2029", "\\u2029")
