/*
 * Shows one web page, whose URL arrives as a navigation argument, in a WebView under a toolbar
 * whose navigation button goes up the navigation stack. onCreateView inflates the binding and
 * configures the WebView, onViewCreated loads the URL, and onDestroyView clears the binding.
 * getBinding therefore works only between onCreateView and onDestroyView.
 */
package com.lanretix.android.raltenia.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.ui.binding.SimpleWebViewBinding
import app.content.ui.HiltSimpleWebViewFragment
import app.content.ui.SimpleWebViewFragmentArgs

class SimpleWebViewFragment : HiltSimpleWebViewFragment() {
    companion object {
        /**
         * Goes up one level in the navigation graph from the given fragment, which closes this
         * page.
         */
        @JvmStatic
        private fun navigateBack(
            fragment: SimpleWebViewFragment,
            view: View
        ) {
            fragment.findNavController().navigateUp()
        }
    }

    private var binding: SimpleWebViewBinding? = null

    private val navArgs: SimpleWebViewFragmentArgs by navArgs()

    private fun getBinding(): SimpleWebViewBinding {
        // Throws IllegalStateException if called before onCreateView sets the binding or after
        // onDestroyView clears it.
        return checkNotNull(binding)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        getBinding().webView.also { webview ->
            webview.settings.apply {
                javaScriptEnabled = true
                allowFileAccess = true

                domStorageEnabled = true
                useWideViewPort = true
                loadWithOverviewMode = true
                mediaPlaybackRequiresUserGesture = false
            }
            webview.webViewClient = PageWebViewClient()
        }

        getBinding().webViewToolBar.setNavigationOnClickListener {
            navigateBack(this, it)
        }
    }

    private fun loadPageUrl() {
        // Runs from onViewCreated, after setupWebView has applied the settings and client, so the
        // page loads with them in force.
        getBinding().webView.loadUrl(navArgs.webUrl)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SimpleWebViewBinding.inflate(inflater, container, false)

        setupWebView()

        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment, which can outlive its view, no longer keeps the
        // destroyed view hierarchy.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        loadPageUrl()
    }

    inner class PageWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            view?.progress
        }
    }
}
