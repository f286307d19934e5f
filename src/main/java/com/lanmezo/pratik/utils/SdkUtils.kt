/*
 * Runtime API level checks: each function compares Build.VERSION.SDK_INT with one version code.
 * The ChecksSdkIntAtLeast annotation lets lint treat a call as a version guard, so code inside the
 * guarded branch can use newer APIs without warnings.
 */
package com.lanmezo.pratik.utils

import android.os.Build

import androidx.annotation.ChecksSdkIntAtLeast

@ChecksSdkIntAtLeast(api = Build.VERSION_CODES.LOLLIPOP_MR1)
fun isAtLeastSdk22(): Boolean {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1
}

@ChecksSdkIntAtLeast(api = Build.VERSION_CODES.M)
fun isAtLeastSdk23(): Boolean {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
}

@ChecksSdkIntAtLeast(api = Build.VERSION_CODES.N)
fun isAtLeastSdk24(): Boolean {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
}

@ChecksSdkIntAtLeast(api = Build.VERSION_CODES.O)
fun isAtLeastSdk26(): Boolean {
    // Level 25 has no helper, so the checks jump from N (24) to O (26).
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
}

@ChecksSdkIntAtLeast(api = Build.VERSION_CODES.O_MR1)
fun isAtLeastSdk27(): Boolean {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1
}

@ChecksSdkIntAtLeast(api = Build.VERSION_CODES.P)
fun isAtLeastSdk28(): Boolean {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
}

@ChecksSdkIntAtLeast(api = Build.VERSION_CODES.Q)
fun isAtLeastSdk29(): Boolean {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
}

@ChecksSdkIntAtLeast(api = Build.VERSION_CODES.R)
fun isAtLeastSdk30(): Boolean {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
}

@ChecksSdkIntAtLeast(api = Build.VERSION_CODES.S)
fun isAtLeastSdk31(): Boolean {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
}

/**
 * API 32 is S_V2, so on an API 31 device isAtLeastSdk31 is true but this returns false.
 */
@ChecksSdkIntAtLeast(api = Build.VERSION_CODES.S_V2)
fun isAtLeastSdk32(): Boolean {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2
}

@ChecksSdkIntAtLeast(api = Build.VERSION_CODES.TIRAMISU)
fun isAtLeastSdk33(): Boolean {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
}

/**
 * Returns the raw level for comparisons the helpers above don't cover, such as against 34. It
 * carries no lint annotation.
 */
fun sdkVersion(): Int {
    return Build.VERSION.SDK_INT
}
