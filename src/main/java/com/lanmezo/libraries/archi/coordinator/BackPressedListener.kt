/*
 * Lets a coordinator consume a back press; true means handled.
 */
package com.lanmezo.libraries.archi.coordinator

interface BackPressedListener {

    fun onBackPressed(): Boolean
}
