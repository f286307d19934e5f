package com.lanmezo.openurl

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.lanmezo.openurl.databinding.FragmentWebviewBinding
import com.lanmezo.pratik.KeyEvent
import com.lanmezo.pratik.Result
import com.lanmezo.pratik.extensions.isHttp
import com.lanmezo.pratik.extensions.isPdf
import com.lanmezo.pratik.extensions.setOnKeyListeners
import com.lanmezo.pratik.logs.Logger
import java.net.URL

/**
 * A lightweight WebView-based fragment for displaying web content with basic browsing capabilities.
 * Provides minimal browser-like functionality including back/forward navigation and a close button.
 *
 * Usage:
 * ```kotlin
 * val fragment = OpenUrlFragment.Args(urlToDisplay).newInstance()
 * fragment.resultListener = { result ->
 *     when(result) {
 *         is Result.Success -> // Fragment was closed normally
 *         is Result.Error -> // Handle errors: HTTP or PDF URLs are not supported
 *     }
 * }
 * ```
 */
class OpenUrlFragment : Fragment() {

    /**
     * Holds arguments necessary to create and configure the [OpenUrlFragment] instance.
     * Contains all required parameters for proper fragment initialization.
     *
     * Usage:
     * ```kotlin
     * val args = OpenUrlFragment.Args(urlToDisplay)
     * val fragment = args.newInstance()
     * ```
     *
     * @property url The URL to display in the fragment. Must be a valid URL that can be loaded in a WebView.
     */
    class Args(
        val url: URL,
    ) {

        companion object {
            private const val urlArgs = "urlArgs"

            /**
             * Creates an [Args] instance from the fragment's arguments [Bundle].
             *
             * @param savedInstanceState The [Bundle] holding the fragment's arguments
             * @return [Args] instance containing the deserialized arguments
             * @throws IllegalArgumentException if the bundle is null or required arguments are missing
             */
            fun deserialize(savedInstanceState: Bundle?): Args = savedInstanceState?.let {
                // The URL is stored as a Serializable, so any other type under this key counts as
                // missing.
                Args(
                    url = it.getSerializable(urlArgs) as? URL
                        ?: throw IllegalArgumentException("url must be provided, use OpenUrlFragment.Args"),
                )
            } ?: throw IllegalArgumentException("An argument must be provided, use OpenUrlFragment.Args")
        }

        /**
         * Creates a new [OpenUrlFragment] instance with the provided arguments.
         *
         * @return A new instance of [OpenUrlFragment] with the configured arguments
         */
        fun newInstance(): OpenUrlFragment {
            return OpenUrlFragment().apply {
                arguments = Bundle().apply {
                    // Stored under the same key that deserialize reads back.
                    putSerializable(
                        urlArgs,
                        url,
                    )
                }
            }
        }
    }

    /**
     * Set in onCreateView; the view getters below throw if used before that.
     */
    private lateinit var binding: FragmentWebviewBinding

    private val back: Button
        get() = binding.back

    private val closeButton: ImageButton
        get() = binding.close

    private val next: Button
        get() = binding.next

    private val title: TextView
        get() = binding.title

    private val webView: WebView
        get() = binding.webView

    /**
     * Navigation state and title live in the view model, which keeps them across view recreation;
     * the observers below push them back into the views.
     */
    private val viewModel: OpenUrlViewModel by viewModels()

    var resultListener: ((Result<Unit, OpenUrlError>) -> Unit)? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentWebviewBinding.inflate(inflater)

        webView.settings.javaScriptEnabled = true
        webView.settings.setSupportZoom(true)
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // An empty string is sent when no view is given, so the title text is cleared
                // instead of keeping the previous page's title.
                viewModel.updateTitle(view?.title ?: "")
            }

            // Navigation state is read when a page starts, so the back and next buttons follow
            // each navigation, including redirects.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                viewModel.updateCanGoBack(view?.canGoBack() ?: false)
                viewModel.updateCanGoForward(view?.canGoForward() ?: false)
                viewModel.updateTitle(view?.title ?: "")
            }

            // WebView errors are only logged and never reach the result listener.
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                Logger.e("Error in WebView with code ${error?.errorCode}")
            }
        }

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // The back key closes the fragment rather than going back in the WebView history; history
        // is reached only through the back button in the layout.
        binding.root.setOnKeyListeners(events = mapOf(KeyEvent.BackButton to { close() }))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        closeButton.setOnClickListener {
            close()
        }
        next.setOnClickListener {
            webView.goForward()
        }
        back.setOnClickListener {
            webView.goBack()
        }

        viewModel.canGoBack.observe(viewLifecycleOwner) {
            back.isEnabled = it
        }
        viewModel.canGoForward.observe(viewLifecycleOwner) {
            next.isEnabled = it
        }
        viewModel.title.observe(viewLifecycleOwner) {
            title.text = it
        }

        // Arguments are read only after the listeners and observers are in place, so a missing URL
        // throws here before anything loads; only a URL that is neither HTTP nor PDF reaches the
        // WebView.
        val args = Args.deserialize(arguments)
        if (args.url.isHttp()) {
            // The page is never loaded in this case; the listener alone decides what happens next,
            // and with no listener set the screen stays blank.
            resultListener?.invoke(Result.Error(OpenUrlError.UnsupportedClearUrl))
        } else if (args.url.isPdf()) {
            resultListener?.invoke(Result.Error(OpenUrlError.UnsupportedPdfUrl))
        } else {
            webView.loadUrl(args.url.toString())
        }
    }

    /**
     * Close only reports success; removing the fragment is left to whoever set the listener.
     */
    private fun close() {
        resultListener?.invoke(Result.Success(Unit))
    }

    companion object {
        @JvmStatic
        fun onCloseClicked(fragment: OpenUrlFragment, @Suppress("UNUSED_PARAMETER") view: View) = fragment.close()

        @JvmStatic
        fun onNextClicked(fragment: OpenUrlFragment, @Suppress("UNUSED_PARAMETER") view: View) = fragment.webView.goForward()

        @JvmStatic
        fun onBackClicked(fragment: OpenUrlFragment, @Suppress("UNUSED_PARAMETER") view: View) = fragment.webView.goBack()
    }
}
