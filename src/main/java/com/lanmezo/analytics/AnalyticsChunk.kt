/*
 * Holds one analytics payload plus the identifier, kind and time that name its upload.
 */
package com.lanmezo.analytics

import java.util.Date
import java.util.UUID

class AnalyticsChunk(
    val chunk: ByteArray,
    val uuid: UUID,
    val param: Param,
    val emissionDate: Date
) {
    sealed class Param {
        object Startup : Param()
        object Call : Param()
    }
}
