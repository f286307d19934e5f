/*
 * An Action that Nucleus filters out before it reaches the reducer.
 */
package com.lanmezo.libraries.archi.nucleus

object DoNothing : Action
