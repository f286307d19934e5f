/*
 * Shows a camera preview for scanning codes, takes its scan parameters from a Bundle argument and
 * reports the outcome through a callback. onCreate injects the factory, unpacks the arguments and
 * registers the permission callback. onViewCreated builds the collimator overlay and, after the
 * preview's first layout pass, starts observing three view model streams. Events either request
 * permissions or pass a result to resultListener, while a Ready state binds the preview and image
 * analysis to the view lifecycle.
 */
package com.lanmezo.codescanner.presenter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.camera.view.PreviewView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.lanmezo.codescanner.databinding.FragmentCodeScannerBinding
import com.lanmezo.codescanner.presenter.di.inject
import com.lanmezo.codescanner.presenter.items.CodeScannerError
import com.lanmezo.codescanner.presenter.items.CodeScannerParameters
import com.lanmezo.codescanner.presenter.items.ScannedCode
import com.lanmezo.pratik.KeyEvent
import com.lanmezo.pratik.Result
import com.lanmezo.pratik.extensions.setOnKeyListeners
import com.lanmezo.pratik.permission.registerForPermissions
import com.lanmezo.pratik.permission.requestPermissions
import javax.inject.Inject

internal class CodeScannerFragment : Fragment() {

    /**
     * Wraps the parameters in a Bundle; newInstance and deserialize must use the same key to read
     * them back.
     */
    class Args(
        val codeScannerParameters: CodeScannerParameters
    ) {

        fun newInstance(): CodeScannerFragment = CodeScannerFragment()
            .apply {
                arguments = Bundle().apply {
                    putParcelable(CODE_SCANNER_CONFIG, this@Args.codeScannerParameters)
                }
            }

        companion object {
            private const val CODE_SCANNER_CONFIG =
                "com.lanmezo.codescanner.presenter.CodeScannerFragment.CODE_SCANNER_CONFIG"

            /**
             * Throws IllegalArgumentException when the bundle is null or lacks the parcelable, so
             * a fragment created without newInstance fails in onCreate.
             */
            fun deserialize(
                arguments: Bundle?
            ): Args = requireNotNull(arguments) {
                "An argument must be provided, use CodeScannerFragment.Args"
            }.let {
                requireNotNull(
                    it.getParcelable<CodeScannerParameters>(
                        CODE_SCANNER_CONFIG
                    )
                ) {
                    "A codeScannerConfig must be provided, use CodeScannerFragment.Args"
                }
            }.let {
                Args(codeScannerParameters = it)
            }
        }
    }

    /**
     * Called on each OnResult event; when it is null, the result is dropped.
     */
    var resultListener: ((Result<ScannedCode, CodeScannerError>) -> Unit)? = null

    private lateinit var codeScannerParameters: CodeScannerParameters

    @Inject
    internal lateinit var viewModelFactory: CodeScannerViewModel.Factory
    /**
     * The factory is filled in only when viewModels first creates the model. Width and height read
     * cameraPreview, which needs binding, so the first access must come after onCreateView.
     */
    private val viewModel: CodeScannerViewModel by viewModels(factoryProducer = {
        viewModelFactory.apply {
            codeScannerParameters = this@CodeScannerFragment.codeScannerParameters
            width = cameraPreview.width
            height = cameraPreview.height
        }
    })

    private lateinit var collimatorManager: CollimatorManager

    private lateinit var binding: FragmentCodeScannerBinding
    private val cameraPreview: PreviewView
        get() = binding.cameraView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before deserialization and any viewModel access, because viewModelFactory is a
        // lateinit field set by injection.
        inject(this)

        codeScannerParameters = Args.deserialize(arguments).codeScannerParameters

        // Registered in onCreate, because a result callback has to be registered before the
        // fragment starts.
        registerForPermissions { permissionResults, _ ->
            viewModel.onRequestPermissionsResult(permissionResults)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentCodeScannerBinding.inflate(inflater)
        return binding.root
    }

    override fun onResume() {
        super.onResume()

        // Back presses on the root view go to the view model, and the listener is set again on
        // every resume.
        binding.root.setOnKeyListeners(
            mapOf(KeyEvent.BackButton to { viewModel.onBackPressed() })
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val context = requireContext()

        collimatorManager = CollimatorManager(context, binding.root).apply {
            // Taps on a barcode in the overlay go to the view model.
            resultListner = { viewModel.onBarcodePressed(it) }
        }
        // The view model factory reads the preview size, so observe only once the preview is laid out
        binding.cameraView.post {
            viewModel.event.observe(viewLifecycleOwner, ::onEvent)
            viewModel.state.observe(viewLifecycleOwner, ::onCodeScannerStateChange)
            viewModel.barcodeState.observe(viewLifecycleOwner, ::onBarcodeListChange)
        }
    }

    private fun onEvent(event: CodeScannerEvent) = when (event) {
        is CodeScannerEvent.OnRequestPermissions -> requestPermissions(event.permissions)
        is CodeScannerEvent.OnResult -> resultListener?.invoke(event.result)
    }

    private fun onBarcodeListChange(state: BarcodeState) = collimatorManager.onBarcodeListChange(state)

    private fun onCodeScannerStateChange(state: CodeScannerState) {
        when (state) {
            is CodeScannerState.Ready -> onReadyState(state)
        }
    }

    private fun onReadyState(state: CodeScannerState.Ready) {
        // Hooks the preview use case to this PreviewView's surface before binding, so frames are
        // drawn here once the camera starts.
        state.surfaceProvider.setSurfaceProvider(cameraPreview.surfaceProvider)

        state.cameraProvider.run {
            // Binding to viewLifecycleOwner rather than the fragment lets CameraX stop the camera
            // when the view is destroyed, even if the fragment itself survives.
            bindToLifecycle(
                viewLifecycleOwner,
                state.cameraSelector,
                state.surfaceProvider,
                state.imageAnalysis
            )
        }
    }
}
