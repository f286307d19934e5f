/*
 * Base deeplink whose execute starts Universal with a scenario wrapping createStep's step, or logs
 * an error if that step is null.
 */
package com.lanmezo.universal.util

import android.content.Context
import com.lanmezo.universal.Universal
import com.lanmezo.universal.model.Config
import com.lanmezo.universal.scenario.Scenario
import com.lanmezo.universal.scenario.Step

/**
 * Deeplink to start a scenario step.
 */
open class StepLink constructor(val config: Config) : Deeplink() {

    /**
     * Lazy, so createStep runs at most once per link, and a null result is cached too.
     */
    val step: Step? by lazy { createStep() }

    open fun createStep(): Step? = null

    override fun execute(context: Context) {
        super.execute(context)
        step?.also { Universal.start(Scenario.with(it)) } ?: logger.e("Step is null...")
    }
}
