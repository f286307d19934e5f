/*
 * Converts between the JSON media clean entities and the repository's LocalActionRequest and
 * LocalActionResponse types, one function per direction.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.mediaclean

import android.net.Uri
import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse

fun MediaCleanRequestEntity.toLocalActionRequestMediaClean(): LocalActionRequest.ExpectedResponse.MediaClean {
    // Gson can put nulls into a List<String> despite its type, so filterNotNull drops them before
    // Uri.parse, which does not validate the strings.
    return LocalActionRequest.ExpectedResponse.MediaClean(
        callback = callback,
        all = parameters.all,
        ids = parameters.ids.filterNotNull().map { Uri.parse(it) }
    )
}

fun LocalActionResponse.Success.MediaClean.toMediaCleanResponseEntity(): MediaCleanResponseEntity {
    // Response ids are placed into the success envelope as they are, with no conversion.
    return MediaCleanResponseEntity(
        success = MediaCleanResponseEntity.Success(
            ids = ids
        )
    )
}
