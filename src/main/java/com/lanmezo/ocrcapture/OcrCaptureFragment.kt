/*
 * Runs a camera text-recognition screen whose settings arrive as OcrCaptureParameters in the
 * fragment arguments. Once the preview is laid out, its size, rotation and mask focus percentages
 * go to an injected OcrCaptureViewModel. The fragment then renders the view model's ocrState and
 * reacts to its ocrEvent stream. A Pending state shows a progress bar, and a Ready state binds the
 * camera use cases to the view lifecycle. Events request permissions, show live text, open an
 * editable confirmation dialog or pass the final Result to resultListener, and the screen stays on
 * from onResume until onPause.
 */
package com.lanmezo.ocrcapture

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import androidx.camera.view.PreviewView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textview.MaterialTextView
import com.lanmezo.graphik.MaskView
import com.lanmezo.ocrcapture.databinding.DialogResultConfirmationBinding
import com.lanmezo.ocrcapture.databinding.FragmentOcrCaptureBinding
import com.lanmezo.ocrcapture.di.inject
import com.lanmezo.ocrcapture.item.OcrCapture
import com.lanmezo.ocrcapture.item.OcrCaptureError
import com.lanmezo.ocrcapture.item.OcrCaptureParameters
import com.lanmezo.pratik.KeyEvent
import com.lanmezo.pratik.Result
import com.lanmezo.pratik.extensions.rotation
import com.lanmezo.pratik.extensions.setOnKeyListeners
import com.lanmezo.pratik.permission.registerForPermissions
import com.lanmezo.pratik.permission.requestPermissions
import javax.inject.Inject

/**
 * A [Fragment] reading text from the camera preview and letting the user confirm it.
 */
public class OcrCaptureFragment: Fragment() {

    public class Args(
        public val ocrCaptureParameters: OcrCaptureParameters,
    ) {
        public companion object {
            private const val OcrCaptureConfig = "OcrCaptureConfig"
            /**
             * Throws IllegalArgumentException when the bundle is null or holds no parameters under
             * the key that newInstance writes.
             */
            public fun deserialize(bundle: Bundle?): Args {
                requireNotNull(bundle) { "An argument must be provided, use OcrCaptureFragment.Args" }
                return Args(
                    requireNotNull(bundle.getParcelable<OcrCaptureParameters>(OcrCaptureConfig)) { "A ocrCaptureConfig must be provided, use OcrCaptureFragment.Args" })
            }
        }

        /**
         * Stores the parameters under the same key that deserialize reads, so both sides must keep
         * using OcrCaptureConfig.
         */
        public fun newInstance(): OcrCaptureFragment = OcrCaptureFragment().apply {
            arguments = Bundle().apply { putParcelable(OcrCaptureConfig, ocrCaptureParameters) }
        }
    }

    @Inject
    internal lateinit var factory: OcrCaptureViewModel.Factory
    /**
     * The lazy delegate reads factory only on first access, which must come after inject(this) in
     * onCreate or the lateinit throws.
     */
    private val viewModel: OcrCaptureViewModel by viewModels { factory }

    /**
     * When no listener is set, OnResult events are dropped.
     */
    public var resultListener: ((Result<OcrCapture, OcrCaptureError>) -> Unit)? = null

    private lateinit var binding: FragmentOcrCaptureBinding

    /**
     * Because this when is the function's value, Kotlin requires it to cover every OcrEvent
     * subtype, so a new subtype needs a branch here.
     */
    private fun onOcrEvent(ocrEvent: OcrEvent) =
        when(ocrEvent) {
            is OcrEvent.OnPermissionsRequest -> requestPermissions(ocrEvent.permissions)
            is OcrEvent.OnTextDetected -> analysisResult.setText(ocrEvent.text)
            is OcrEvent.OnTextConfirmation -> onTextConfirmation(ocrEvent)
            is OcrEvent.OnResult -> resultListener?.invoke(ocrEvent.result)
        }

    private val progressBar: ProgressBar get() = binding.progressBar
    private val analysisResult: MaterialTextView get() = binding.analysisResult
    private val sendButton: FloatingActionButton get() = binding.sendButton
    private val previewView: PreviewView get() = binding.previewView
    private val maskView: MaskView get() = binding.maskView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        inject(this)
        // Only the permissions map reaches the view model, and the second callback argument is
        // ignored.
        registerForPermissions { permissions, _ ->
            viewModel.onRequestPermissionsResult(permissions)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentOcrCaptureBinding.inflate(inflater).apply {
            // Kept in a lateinit field, so the accessor properties below and onResume fail if used
            // before the view is inflated.
            binding = this
        }.root

    override fun onPause() {
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        with(binding) {
            // Routes the back key to the view model instead of default handling, and re-installs
            // it on every resume.
            root.setOnKeyListeners(mapOf(KeyEvent.BackButton to { viewModel.onBackPressed() }))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = Args.deserialize(arguments)
        maskView.focusRatio = args.ocrCaptureParameters.ratio
        // The preview size is only known once the view has been laid out.
        previewView.post {
            with(viewModel) {
                setScreenConfiguration(
                    previewView.width,
                    previewView.height,
                    this@OcrCaptureFragment.rotation,
                    maskView.focusWidthPercent,
                    maskView.focusHeightPercent
                )
                // The click listener and observers are set inside the post, after
                // setScreenConfiguration, so no state or event is handled before the view model
                // knows the screen geometry.
                sendButton.setOnClickListener { onSendPressed() }
                ocrEvent.observe(viewLifecycleOwner, this@OcrCaptureFragment::onOcrEvent)
                ocrState.observe(viewLifecycleOwner, this@OcrCaptureFragment::onOcrStateChange)
            }
        }
    }

    private fun onPendingState() {
        with(binding) {
            progressBar.visibility = View.VISIBLE
            analysisResult.visibility = View.GONE
        }
    }

    @SuppressLint("UnsafeOptInUsageError")
    private fun onAnalysingState(ocrState: OcrState.Ready) {
        with(binding) {
            progressBar.visibility = View.GONE
            analysisResult.visibility = View.VISIBLE
            ocrState.camera.apply {
                // The surface provider is attached before binding, so the preview has a target
                // when the camera starts.
                preview.setSurfaceProvider(previewView.surfaceProvider)
                // Unbinding first keeps a repeated Ready state from stacking use cases on the
                // provider, and bindToLifecycle then stops the camera with the view lifecycle.
                cameraProvider.unbindAll()
                cameraProvider.bindToLifecycle(
                    viewLifecycleOwner,
                    cameraSelector,
                    useCaseGroup,
                )
            }
        }
    }

    private fun onOcrStateChange(ocrState: OcrState) {
        when(ocrState) {
            OcrState.Pending -> onPendingState()
            is OcrState.Ready -> onAnalysingState(ocrState)
        }
    }

    private fun onTextConfirmation(ocrEvent: OcrEvent.OnTextConfirmation) {
        val dialogBinding = DialogResultConfirmationBinding.inflate(LayoutInflater.from(requireContext()))
        // EDITABLE lets the user correct the recognised text, and the positive button sends the
        // edited text rather than ocrEvent.text.
        dialogBinding.analysisResult.setText(ocrEvent.text, TextView.BufferType.EDITABLE)
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.ocr_confirmation_dialog_title)
            .setView(dialogBinding.root)
            .setPositiveButton(
                R.string.ocr_confirmation_dialog_positive_button
            ) { _, _ ->
                viewModel.onOcrResultConfirmed(dialogBinding.analysisResult.text.toString())
            }
            .setNegativeButton(R.string.ocr_confirmation_dialog_negative_button, null)
            .setOnDismissListener {
                // Android calls this on every dismissal, including after either button, so a
                // confirmation is followed by onOcrResultCanceled.
                viewModel.onOcrResultCanceled()
            }
            .show()
    }

}
