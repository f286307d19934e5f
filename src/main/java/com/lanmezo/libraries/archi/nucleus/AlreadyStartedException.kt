/*
 * Nucleus.start throws this when it is called a second time.
 */
package com.lanmezo.libraries.archi.nucleus

class AlreadyStartedException : IllegalStateException("Start function already called")
