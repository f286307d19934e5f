/*
 * Contract for interactors that expose one parameterless clear operation.
 */
package com.lanmezo.libraries.archi.nucleus

interface ClearableInteractor {
    fun clear()
}
