/*
 * Pairs a dumped analytics buffer with its Call or Startup kind and emission time.
 */
package net.midanex.sdk

import java.nio.ByteBuffer
import java.util.Date

data class RtccAnalyticsChunk(
    val chunk: ByteBuffer,
    val param: Param,
    val emissionDate: Date
) {
    sealed class Param {
        object Call : Param()
        object Startup : Param()
    }
}
