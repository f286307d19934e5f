/*
 * Holds a tag string that is visible only inside this file.
 */
package com.lanmezo.digitalflow.ui

private const val SdfFragmentTag = "SdfFragmentTag"
