/*
 * Declares a single float constant, 20, named fineAccuracy.
 */
package com.lanmezo.gpslocation.datasource

const val fineAccuracy = 20f
