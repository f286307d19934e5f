/*
 * Flat recording record that toRecordingEntity builds from a RecordingV3Response.
 */
package com.lanmezo.universal.agent.recording

data class RecordingV3Entity(val id: String, val url: String, val mode: Int)
