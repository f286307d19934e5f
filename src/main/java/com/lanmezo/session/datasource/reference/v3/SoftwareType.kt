/*
 * softwareType wire values: create picks InstantApp ("noapp") or FullApp ("app").
 */
package com.lanmezo.session.datasource.reference.v3

sealed class SoftwareType(val value: String) {
    object InstantApp : SoftwareType("noapp")
    object FullApp : SoftwareType("app")
}
