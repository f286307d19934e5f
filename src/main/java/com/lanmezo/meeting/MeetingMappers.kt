/*
 * Maps a CommandSetEntity to its response: cmd becomes evt, and value becomes a string.
 */
package com.lanmezo.meeting

fun CommandSetEntity.toResponse() = CommandSetResponseEntity(
    cmd, prop, value.toString()
)
