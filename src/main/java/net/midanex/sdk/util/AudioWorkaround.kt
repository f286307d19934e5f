/*
 * Switches the audio mode to in-communication only on Samsung devices or on API 33 and later, and
 * exposes the manufacturer check.
 */
package net.midanex.sdk.util

import android.media.AudioManager
import android.os.Build
import com.lanmezo.pratik.utils.isAtLeastSdk33
import java.util.Locale

const val SAMSUNG = "samsung"

/**
 * Evaluated once when the file loads, and a null manufacturer gives false.
 */
private val isEchoCancelerEnabled =
    Build.MANUFACTURER?.lowercase(Locale.ROOT) == SAMSUNG

fun setModeInCommunication(audioManager: AudioManager) {
    if (isSamsung() || isAtLeastSdk33()) {
        if (audioManager.mode != AudioManager.MODE_IN_COMMUNICATION) {
            audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        }
    }
}

fun isEchoCancelerEnabled() = isEchoCancelerEnabled

fun isSamsung() = Build.MANUFACTURER?.lowercase(Locale.ROOT) == SAMSUNG
