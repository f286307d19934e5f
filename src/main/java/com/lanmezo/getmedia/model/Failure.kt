/*
 * Sealed failure type whose only case is a missing file.
 */
package com.lanmezo.getmedia.model

sealed class Failure{
    object FileNotFound: Failure()
}
