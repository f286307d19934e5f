/*
 * The two scanner error cases: permission denied and back pressed.
 */
package com.lanmezo.codescanner.presenter.items

sealed class CodeScannerError {
    object PermissionDenied : CodeScannerError()
    object BackPressed : CodeScannerError()
}
