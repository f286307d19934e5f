/*
 * Parses a JSON media request on the IO dispatcher, converts it into a local action request, and
 * either reports the conversion error or hands the request to onGetMedia.
 */
package com.lanmezo.digitalflow.ui

import com.google.gson.Gson
import com.lanmezo.digitalflow.repository.javascript.localactions.getmedia.GetMediaRequestEntity
import com.lanmezo.digitalflow.repository.javascript.localactions.getmedia.toLocalActionRequestGetMedia
import com.lanmezo.pratik.extensions.JsonException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun DigitalFlowViewModel.getMedia(request: String?) = withContext(Dispatchers.IO) {
    // A missing request is reported as a deserialization failure as well
    val requestEntity: GetMediaRequestEntity = try {
        Gson().fromJson(requireNotNull(request), GetMediaRequestEntity::class.java)
    } catch (e: Exception) {
        // Any parse failure, including the null case, surfaces as a JsonException that carries the
        // raw input.
        throw JsonException("Unable to deserialize: $request", e)
    }
    requestEntity.toLocalActionRequestGetMedia().doOrError(
        { sendError(it) },
        {
            onGetMedia(it)
        }
    )
}
