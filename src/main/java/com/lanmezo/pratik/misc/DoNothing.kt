package com.lanmezo.pratik.misc

/**
 * Empty body on purpose, so callers can name an intentional no-op.
 */
fun doNothing() { /*Do Nothing*/ }
