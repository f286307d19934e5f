/*
 * Exception type that adds no message or fields of its own.
 */
package com.lanmezo.gpslocation

class NoProviderFoundException : Exception()
