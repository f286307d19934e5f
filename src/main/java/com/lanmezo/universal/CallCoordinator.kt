/*
 * Public entry point that asks the call to open the agent multiparty flow inside a given view
 * container.
 */
package com.lanmezo.universal

import android.view.ViewGroup

interface CallCoordinator {
    fun openAgentMultiparty(container: ViewGroup)
}
