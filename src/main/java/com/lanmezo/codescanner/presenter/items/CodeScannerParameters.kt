package com.lanmezo.codescanner.presenter.items

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class CodeScannerParameters(
    val pattern: Regex?
) : Parcelable {

    // Regex has no value equality, so patterns are compared by their string form
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CodeScannerParameters

        // Two null patterns compare equal, because both render as the string "null".
        if (pattern.toString() != other.pattern.toString()) return false

        return true
    }

    override fun hashCode(): Int {
        // Null patterns hash to 0, which agrees with equals for two null patterns.
        return pattern?.toString()?.hashCode() ?: 0
    }
}
