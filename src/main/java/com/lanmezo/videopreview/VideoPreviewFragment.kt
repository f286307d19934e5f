/*
 * A fragment that plays a video from a path string stored in its arguments, with standard media
 * controls and a close button. Args.newInstance writes the path into a Bundle and Args.deserialize
 * reads it back in onCreateView, where the URI is set. Playback starts in onViewCreated, after
 * that URI is in place. A close click only calls closeListener.
 */
package com.lanmezo.videopreview

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.MediaController

import androidx.fragment.app.Fragment

import com.lanmezo.videopreview.databinding.FragmentVideoPreviewBinding

class VideoPreviewFragment : Fragment() {
    private lateinit var binding: FragmentVideoPreviewBinding
    /**
     * Set by the host; while null, the close button does nothing. The field is not saved, so a
     * fragment the system recreates starts with it null.
     */
    var closeListener: (() -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentVideoPreviewBinding.inflate(inflater)
        binding.videoView.setMediaController(MediaController(requireContext()))
        // Throws IllegalArgumentException if the fragment was not built through Args.
        binding.videoView.setVideoURI(Uri.parse(Args.deserialize(arguments).path))
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.videoView.start()
        binding.closeButton.setOnClickListener { onCloseClick(it) }
    }

    private fun onCloseClick(v: View) {
        closeListener?.invoke()
    }

    class Args(val path: String) {

        fun newInstance(): VideoPreviewFragment {
            val ret = VideoPreviewFragment()

            val bundle = Bundle()
            // The path goes in as a Serializable String under the same key that deserialize reads
            // with getString.
            bundle.putSerializable(pathArgs, path)
            ret.arguments = bundle
            return ret
        }

        companion object {
            private const val pathArgs = "pathArgs"

            fun deserialize(bundle: Bundle?): Args {
                // A missing bundle and a missing path fail with different messages.
                bundle ?: throw IllegalArgumentException("An argument must be provided, use VideoPreviewFragment.Args")
                return Args(bundle.getString(pathArgs) ?: throw IllegalArgumentException("path must be provided, use VideoPreviewFragment.Args"))
            }
        }
    }
}
