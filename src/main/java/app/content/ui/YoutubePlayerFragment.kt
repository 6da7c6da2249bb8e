/*
 * Plays a YouTube link inside a WebView. The URL arrives in the arguments through newInstance, is
 * read in onCreate, is rewritten to a youtube-nocookie embed URL and is loaded on every onResume.
 * The close button sets RESULT_OK and finishes the host activity. The binding is cleared in
 * onDestroyView, so later calls to playUrl or bindClickListener do nothing.
 */
package app.content.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.net.UrlQuerySanitizer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.ui.binding.YoutubeBinding
import app.raltenia.playback.Logger

class YoutubePlayerFragment : Fragment() {

    private var binding: YoutubeBinding? = null
    private var youtubeUrl: String = ""

    companion object {
        private val TAG = YoutubePlayerFragment::class.java.simpleName

        fun newInstance(youtubeUrl: String): YoutubePlayerFragment {
            return YoutubePlayerFragment().apply {
                arguments = Bundle().apply {
                    putString("youtube_url", youtubeUrl)
                }
            }
        }
    }

    private fun finishWithResult(v: View) {
        activity?.let { act ->
            act.setResult(Activity.RESULT_OK)
            act.finish()
        }
    }

    /**
     * Build a nocookie embed URL from the "v" query parameter or the last path segment.
     * Returns the URL unchanged when neither yields a video id.
     */
    fun buildEmbedUrl(url: String): String {
        // Example: a watch link with v=abc123 yields the embed URL for abc123. A short link ending
        // in /abc123 has no v parameter, so its last path segment is used.
        val sanitizer = UrlQuerySanitizer(url)
        val videoId = sanitizer.getValue("v")
        if (videoId != null) {
            return "https://www.youtube-nocookie.com/embed/$videoId?rel=0"
        }

        val lastSlash = url.substring(url.lastIndexOf("/") + 1)
        // The pattern allows zero characters, so a URL ending in a slash gives an empty id. A last
        // segment that still holds a query string fails the match, and the URL is returned
        // unchanged.
        val youtubeRegEXP = "^[A-Za-z0-9_-]*$".toRegex()
        if (youtubeRegEXP.matches(lastSlash)) {
            return "https://www.youtube-nocookie.com/embed/$lastSlash?rel=0"
        }

        return url
    }

    fun playUrl(url: String) {
        Logger.e(TAG, "[playUrl] url = $url")
        // Does nothing when the view has been destroyed and the binding is null.
        binding?.youtubeView?.loadUrl(url)
    }

    fun bindClickListener() {
        binding?.closeButton?.setOnClickListener { v ->
            finishWithResult(v)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        youtubeUrl = arguments?.getString("youtube_url", "") ?: ""
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = YoutubeBinding.inflate(inflater, container, false)

        binding?.youtubeView?.settings?.apply {
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            allowFileAccess = true
            loadWithOverviewMode = true
            useWideViewPort = true
            // Lets the video start without a tap and lets script open windows.
            mediaPlaybackRequiresUserGesture = false
        }

        bindClickListener()

        return binding?.root
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to the screen reloads the page and restarts playback.
        playUrl(buildEmbedUrl(youtubeUrl))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
