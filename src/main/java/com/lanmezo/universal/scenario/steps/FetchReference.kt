/*
 * Bridges the session repository lookup to a plain callback. A coroutine on the main dispatcher
 * awaits the lookup, reduces the result to a nullable reference and passes it on.
 */
package com.lanmezo.universal.scenario.steps

import android.net.Uri
import com.lanmezo.pratik.Result
import com.lanmezo.session.Reference
import com.lanmezo.session.SessionRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Fetches the reference of a link off the main thread, then hands it (null on error) to [next] on
 * the main thread.
 */
internal fun getReference(sessionRepository: SessionRepository,
                          uri: Uri,
                          next: (Reference?) -> Unit) {
    // The main dispatcher makes next run on the main thread, where the step callbacks expect to be
    // called.
    CoroutineScope(Dispatchers.Main).launch {
        // Every error becomes null, so the callback cannot tell one failure cause from another.
        val reference = when (val result = sessionRepository.getReference(uri)) {
            is Result.Success -> result.success
            is Result.Error -> null
        }
        next(reference)
    }
}
