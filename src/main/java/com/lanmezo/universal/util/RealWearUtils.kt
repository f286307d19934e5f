/*
 * Sends the app's voice help commands to the RealWear speech system as a broadcast. It also
 * exposes the action and extra names used for incoming speech events.
 */
package com.lanmezo.universal.util

import android.content.Context
import android.content.Intent
import com.lanmezo.universal.R
import com.lanmezo.universal.internal.view.CallButton

private const val actionUpdateHelp = "com.realwear.wearhf.intent.action.UPDATE_HELP_COMMANDS"

private const val extraText = "com.realwear.wearhf.intent.extra.HELP_COMMANDS"

private const val extraSource = "com.realwear.wearhf.intent.extra.SOURCE_PACKAGE"

/**
 * Intent action of a RealWear speech event.
 */
const val ACTION_SPEECH_EVENT = "com.realwear.wearhf.intent.action.SPEECH_EVENT"

/**
 * Extra associated to the [ACTION_SPEECH_EVENT] and used to pass information for a speech event.
 */
const val EXTRA_RESULT = "command"

internal fun updateHelpVoiceCommands(context: Context, callButtons: Array<CallButton>?) {
    val voiceCommands = arrayListOf<String>()
    // With call buttons, each button's voiceCommands string ids are resolved and flattened in
    // order. A null array falls back to universal_help_voice_commands, while an empty array yields
    // an empty list.
    val buttons = callButtons
        ?.flatMap { it.voiceCommands.map { id -> context.resources.getString(id) } }
        ?: context.resources.getStringArray(R.array.universal_help_voice_commands).toList()
    voiceCommands.addAll(buttons)
    
    val applicationContext = context.applicationContext
    val broadcastIntent = Intent(actionUpdateHelp)
    broadcastIntent.putStringArrayListExtra(extraText, voiceCommands)
    broadcastIntent.putExtra(extraSource, context.packageName)
    applicationContext.sendBroadcast(broadcastIntent)
}
