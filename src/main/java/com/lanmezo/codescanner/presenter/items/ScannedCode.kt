/*
 * Holds the string value of one scanned code, compared by value.
 */
package com.lanmezo.codescanner.presenter.items

internal data class ScannedCode(val value: String)
