/*
 * Hosts a single web page screen. It reads the page settings from the "fragment_arguments" bundle
 * in its launch intent, builds a WebViewFragment from them and hands that fragment to its layout
 * container. From then on the fragment does all loading and back handling, and calls back into
 * this activity only to close it.
 */
package com.lanretix.android.raltenia.feature.webview

import android.os.Bundle
import app.weblink.HiltBaseActivity
import com.lanretix.android.raltenia.R
import app.ui.binding.WebViewBinding
import app.util.FragmentUtils

class WebViewActivity : HiltBaseActivity() {
    private var binding: WebViewBinding? = null

    /**
     * The fragment calls this when its URL is blank. Back presses go through the dispatcher,
     * so the fragment's callback runs first; with none enabled, the whole activity closes.
     */
    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = WebViewBinding.inflate(layoutInflater).apply { setContentView(root) }

        // Without this bundle, every value below takes its fallback: a null URL, an empty title
        // and both flags false. The fragment then treats the URL as blank and closes the screen.
        val args = intent.getBundleExtra("fragment_arguments")
        val urlToLoad = args?.getString("web_view_url")
        val title = args?.getString("web_view_title").orEmpty()
        val shouldShowRefreshIcon = args?.getBoolean("show_refresh_icon") ?: false
        val removeCookies = args?.getBoolean("removeAllCookies") ?: false

        showWebViewFragment(urlToLoad, title, shouldShowRefreshIcon, removeCookies)
    }

    override fun onDestroy() {
        super.onDestroy()
        // After this point requireBinding throws, because `!!` meets null.
        binding = null
    }

    private val requireBinding: WebViewBinding
        get() = binding!!

    private fun showWebViewFragment(
        webUrl: String?,
        title: String,
        showRefreshIcon: Boolean,
        removeCookies: Boolean
    ) {
        val fragment = WebViewFragment.newInstance(webUrl, title, showRefreshIcon, removeCookies)

        FragmentUtils.replaceFragment(
            activity = this,
            container = R.id.web_view_nav_host_fragment,
            fragment = fragment
        )
    }
}
