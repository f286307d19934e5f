/*
 * Drives the scanner screen. It asks for the camera permission as soon as it is created, and
 * starts the camera through the repository once a granted result comes back. It then publishes the
 * camera pieces as state. Detected barcodes reach barcodeState through the repository callback,
 * and permission requests and the final result go out on the event stream.
 */
package com.lanmezo.codescanner.presenter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.google.mlkit.vision.barcode.common.Barcode
import com.lanmezo.codescanner.lib.repository.CodeScannerRepository
import com.lanmezo.codescanner.presenter.items.CodeScannerError
import com.lanmezo.codescanner.presenter.items.CodeScannerParameters
import com.lanmezo.codescanner.presenter.items.ScannedCode
import com.lanmezo.pratik.Result
import com.lanmezo.pratik.livedata.SingleLiveEvent
import com.lanmezo.pratik.logs.Logger
import com.lanmezo.pratik.permission.Permission
import com.lanmezo.pratik.permission.PermissionResult
import com.lanmezo.pratik.permission.areAllPermissionsGranted
import com.lanmezo.pratik.permission.deniedPermissions
import javax.inject.Inject
import kotlin.properties.Delegates
import kotlinx.coroutines.launch

class CodeScannerViewModel(
    private val codeScannerRepository: CodeScannerRepository,
    private val codeScannerParameters: CodeScannerParameters,
    private val width: Int,
    private val height: Int,
) : ViewModel() {
    /**
     * create reads these fields, so codeScannerParameters, width and height must all be set before
     * the view model is requested. Otherwise lateinit or notNull throws.
     */
    class Factory @Inject constructor(private val codeScannerRepository: CodeScannerRepository) :
        ViewModelProvider.Factory {
        lateinit var codeScannerParameters: CodeScannerParameters
        var width: Int by Delegates.notNull()
        var height: Int by Delegates.notNull()


        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return CodeScannerViewModel(
                codeScannerRepository,
                codeScannerParameters,
                width,
                height
            ) as T
        }
    }


    private val _event = SingleLiveEvent<CodeScannerEvent>()
    private val _state = MutableLiveData<CodeScannerState>()
    private val _barcodeState = MutableLiveData<BarcodeState>()

    val barcodeState: LiveData<BarcodeState>
        get() = _barcodeState

    val event: LiveData<CodeScannerEvent>
        get() = _event

    val state: LiveData<CodeScannerState>
        get() = _state

    init {
        // This is set during construction, so the request waits for the first observer of event,
        // and nothing else happens until onRequestPermissionsResult is called.
        _event.value = CodeScannerEvent.OnRequestPermissions(listOf(Permission.Camera))
    }

    fun onRequestPermissionsResult(permissions: List<PermissionResult>) {
        // Any denial ends the scan with PermissionDenied, and the camera is never started.
        if (!permissions.areAllPermissionsGranted()) {
            Logger.w("permissions denied: ${permissions.deniedPermissions()}")
            _event.value =
                CodeScannerEvent.OnResult(
                    Result.Error(
                        CodeScannerError.PermissionDenied
                    )
                )
            return
        }

        startCamera()
    }

    private fun startCamera() {
        viewModelScope.launch {
            // The width, height and pattern come from the factory, and onBarcodesDetected is
            // passed in as the detection callback.
            codeScannerRepository.startCamera(width, height, codeScannerParameters.pattern, this@CodeScannerViewModel::onBarcodesDetected)
            // Ready is posted only after startCamera returns, so the repository's properties are
            // read at that point.
            _state.value =
                CodeScannerState.Ready(
                    codeScannerRepository.cameraProvider,
                    codeScannerRepository.preview,
                    codeScannerRepository.cameraSelector,
                    codeScannerRepository.imageAnalysis
                )
        }
    }

    /**
     * A tapped barcode's raw value becomes the successful result.
     */
    fun onBarcodePressed(rawValue: String) {
        _event.value = CodeScannerEvent.OnResult(Result.Success(ScannedCode(rawValue)))
    }

    fun onBackPressed() {
        _event.value =
            CodeScannerEvent.OnResult(Result.Error(CodeScannerError.BackPressed))
    }

    /**
     * Each call replaces the whole state with the latest set. setValue must run on the main
     * thread, so the callback has to be invoked there.
     */
    private fun onBarcodesDetected(barcodes: List<Barcode>, scaleX: Float, scaleY: Float) {
        _barcodeState.value = BarcodeState(barcodes, scaleX, scaleY)
    }
}
