/*
 * Converts an RtccAnalyticsChunk into an AnalyticsChunk by copying its buffer's bytes and mapping
 * its Param.
 */
package net.midanex.sdk.mappers

import com.lanmezo.analytics.AnalyticsChunk
import java.nio.ByteBuffer
import java.util.UUID
import net.midanex.sdk.RtccAnalyticsChunk

internal fun RtccAnalyticsChunk.toAnalyticsChunk(uuid: UUID) = AnalyticsChunk(
    chunk.toByteArray(),
    uuid,
    param.toParam(),
    emissionDate
)

private fun ByteBuffer.toByteArray(): ByteArray {
    // Copies the bytes from position to limit and advances the position, so a second call returns
    // an empty array.
    return ByteArray(remaining()).also(::get)
}

private fun RtccAnalyticsChunk.Param.toParam() = when (this) {
    RtccAnalyticsChunk.Param.Startup -> AnalyticsChunk.Param.Startup
    RtccAnalyticsChunk.Param.Call -> AnalyticsChunk.Param.Call
}
