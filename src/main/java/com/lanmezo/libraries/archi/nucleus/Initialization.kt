/*
 * The Action Nucleus emits first, before any view or command action.
 */
package com.lanmezo.libraries.archi.nucleus

object Initialization : Action
