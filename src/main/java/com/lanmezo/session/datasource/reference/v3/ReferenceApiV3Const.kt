/*
 * Fixed OS name and device type that create puts into startup requests.
 */
package com.lanmezo.session.datasource.reference.v3

const val OS_NAME = "android"
const val Device_TYPE = "aphone"
