/*
 * Looks up the current scenario step and returns its session only when that step is a CallStep,
 * otherwise null.
 */
package com.lanmezo.universal.extensions

import com.lanmezo.universal.Universal
import com.lanmezo.universal.model.Session
import com.lanmezo.universal.scenario.steps.CallStep

fun getSession(): Session? {
    val step = Universal.scenario().get()?.step()
    return if (step is CallStep) {
        step.session()
    } else {
        null
    }
}
