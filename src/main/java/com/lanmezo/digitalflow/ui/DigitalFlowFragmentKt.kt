/*
 * Declares a file-private result code and a public version string.
 */
package com.lanmezo.digitalflow.ui

private const val GpsResultCode = 501

const val DigitalFlowVersion = "3.0.0"
