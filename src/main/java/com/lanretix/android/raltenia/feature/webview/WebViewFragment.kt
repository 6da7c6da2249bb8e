/*
 * Shows one URL in a WebView, with a toolbar, an optional refresh icon and a loading overlay.
 * onCreateView inflates the binding and, for a non-blank URL, runs initUI. initUI sets up the
 * WebView, registers the back callback, applies the title and refresh icon, and loads the page.
 * LoadingWebViewClient toggles the overlay as pages start and finish. Back presses walk the
 * WebView history before finishing the activity, and every close path sends the same close-button
 * event through the view model.
 */
package com.lanretix.android.raltenia.feature.webview

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.viewModels
import app.weblink.HiltBaseFragment
import app.ui.binding.SimpleWebViewBinding
import app.ui.extensions.hide
import app.ui.extensions.show
import app.raltenia.playback.Logger
import screen.ScreenName
import app.util2.tagOf

class WebViewFragment : HiltBaseFragment() {
    private val viewModel: WebViewViewModel by viewModels()

    /**
     * The callback is enabled from the start, so once registered it takes every back press while
     * the view exists, and goBack chooses between history and closing.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            goBack()
        }
    }

    /**
     * Uses the binding passed in at setup rather than the fragment's field. With a null binding
     * the overlay calls do nothing.
     */
    inner class LoadingWebViewClient(
        private val binding: SimpleWebViewBinding?
    ) : WebViewClient() {
        override fun onPageFinished(
            view: WebView?,
            url: String?
        ) {
            super.onPageFinished(view, url)
            binding?.loadingLayout?.root?.hide()
        }

        override fun onPageStarted(
            view: WebView?,
            url: String?,
            favicon: Bitmap?
        ) {
            super.onPageStarted(view, url, favicon)
            binding?.loadingLayout?.root?.show()
        }
    }

    private var binding: SimpleWebViewBinding? = null
    private val requireBinding: SimpleWebViewBinding
        get() = binding!!

    private val args: Bundle? get() = arguments

    /**
     * Falls back to UNKNOWN when "ga_screen_name" is missing or findByScreenName returns null.
     * newInstance never writes this key, so fragments built with it report UNKNOWN.
     */
    private val screenType: ScreenName
        get() {
            val screenName = args?.getString("ga_screen_name")
            return screenName?.let { ScreenName.findByScreenName(it) } ?: ScreenName.UNKNOWN
        }

    private fun registerBackCallback() {
        // Because the callback is tied to viewLifecycleOwner, it is removed when the view is
        // destroyed, and a recreated view registers it again through initUI.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            backPressedCallback
        )
    }

    private fun initUI(urlToLoad: String) {
        setUpWebView()

        registerBackCallback()

        requireBinding.webViewToolBar.setNavigationOnClickListener {
            logCloseButtonClick()
            activity?.finish()
        }

        args?.getString("web_view_title")?.let {
            requireBinding.webViewToolBar.title = it
        }

        loadUrl(urlToLoad)
        requireBinding.iconRefresh.also { imgView ->
            val shouldShowRefreshIcon: Boolean = args?.getBoolean("show_refresh_icon") ?: false
            if (shouldShowRefreshIcon) {
                imgView.visibility = View.VISIBLE
                // Reloads whatever page the WebView shows now, which after navigation may no
                // longer be urlToLoad.
                imgView.setOnClickListener {
                    requireBinding.webView.reload()
                }
            } else {
                imgView.visibility = View.GONE
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setUpWebView() {
        requireBinding.webView.apply {
            settings.apply {
                javaScriptEnabled = true
                allowFileAccess = false
                domStorageEnabled = true
                useWideViewPort = true
                loadWithOverviewMode = true

                // Let media elements start playing without a user gesture
                mediaPlaybackRequiresUserGesture = false
            }

            webViewClient = LoadingWebViewClient(binding)
        }
    }

    private fun loadUrl(url: String) {
        val binding = this.requireBinding
        val shouldRemoveCookies = args?.getBoolean("removeAllCookies") ?: false
        if (shouldRemoveCookies) {
            // Load the page only once the cookies have been cleared
            CookieManager.getInstance().removeAllCookies {
                binding.webView.loadUrl(url)
            }
        } else {
            binding.webView.loadUrl(url)
        }
    }

    private fun goBack() {
        // With no earlier page in the WebView history, a back press closes the screen and is
        // logged exactly like the toolbar's close button.
        if (requireBinding.webView.canGoBack()) {
            requireBinding.webView.goBack()
        } else {
            logCloseButtonClick()
            activity?.finish()
        }
    }

    private fun logCloseButtonClick() {
        viewModel.sendIntention(WebViewViewModel.Intention.SendEventLog(
            action = "click_close_button",
            screenType = screenType
        ))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SimpleWebViewBinding.inflate(inflater, container, false)

        val urlToLoad = args?.getString("web_view_url")

        // On this path initUI never runs, so this fragment has no back callback yet and the
        // activity finishes. The inflated, unconfigured root is still returned.
        if (urlToLoad.isNullOrBlank()) {
            Logger.error(tagOf(this), "The content url is the necessary value")
            activity?.onBackPressed()
        } else {
            Logger.info(tagOf(this), "Load url: $urlToLoad")
            initUI(urlToLoad)
        }

        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    companion object {
        /**
         * These keys are the ones read back in onCreateView, initUI and loadUrl. A null webUrl is
         * stored as-is and later fails the blank check.
         */
        fun newInstance(
            webUrl: String?,
            title: String,
            showRefreshIcon: Boolean,
            removeCookies: Boolean
        ): WebViewFragment {
            return WebViewFragment().apply {
                arguments = Bundle().apply {
                    putString("web_view_url", webUrl)
                    putString("web_view_title", title)
                    putBoolean("show_refresh_icon", showRefreshIcon)
                    putBoolean("removeAllCookies", removeCookies)
                }
            }
        }
    }
}
