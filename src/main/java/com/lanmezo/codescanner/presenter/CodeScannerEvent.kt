/*
 * One-shot messages from the view model to the screen: a request for permissions, or the final
 * scan outcome as success or error. OnResult is internal, so only this module can create it.
 */
package com.lanmezo.codescanner.presenter

import com.lanmezo.codescanner.presenter.items.CodeScannerError
import com.lanmezo.codescanner.presenter.items.ScannedCode
import com.lanmezo.pratik.Result
import com.lanmezo.pratik.permission.Permission

sealed class CodeScannerEvent {
    class OnRequestPermissions(val permissions: List<Permission>) : CodeScannerEvent()
    internal class OnResult(val result: Result<ScannedCode, CodeScannerError>) : CodeScannerEvent()

}
