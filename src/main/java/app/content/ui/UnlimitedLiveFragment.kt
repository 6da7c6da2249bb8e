/*
 * Hosts a WebView that loads a live page whose URL comes from the fragment arguments, then hands
 * the page the user's access token once loading finishes. onViewCreated clears all cookies first
 * and loads the URL only in the completion callback. The page reports errors through a JavaScript
 * bridge to the view model. The view model's effects are turned into a rent dialog, a subscription
 * activity launch or an error dialog. Closing the rent dialog, pressing the error dialog's button,
 * a 256 subscription result or the close button each finish the host activity.
 */
package app.content.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels

import app.ui.binding.UnlimitedLiveBinding
import ui.dialog.DialogFragmentHelper
import app.connectivity.DialogFactory
import app.login.LoginType
import app.util2.tagOf
import app.prefs.SettingsPrefs
import app.injection.RequireRentDialogFragment
import app.di2.AppService
import session.UserSession

import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.feature.openid.presentation.OpenIDSubscriptionActivity
import com.lanretix.android.raltenia.viewmodel.UnlimitedLiveViewModel

import extensions.collectFlowWhenStart
import extensions.isAlive
import extensions.isAttached

import app.raltenia.playback.Logger

class UnlimitedLiveFragment : HiltFragment() {
    companion object {
        /**
         * Argument key under which newInstance stores the page URL; liveUrl reads it back and
         * falls back to an empty string.
         */
        private const val LIVE_URL = "UnlimitedLiveID"
        /**
         * Format string with three %s slots, filled in order by tokenScript with access token,
         * device type and plan code; running it dispatches a DOM custom event carrying them in its
         * detail.
         */
        private const val TOKEN_JAVASCRIPT =
            "document.dispatchEvent(Object.assign(new CustomEvent(\"kksCustomEvent\", {\n  detail: {\n    token: '%s',\n    deviceType: '%s',\n    isJWTToken: '%s'\n  }\n})));"

        /**
         * Only path that sets the URL argument; without it liveUrl is empty, Uri.parse gives no
         * host, and isLiveOrigin rejects every page.
         */
        fun newInstance(liveUrl: String): UnlimitedLiveFragment {
            return UnlimitedLiveFragment().apply {
                arguments = Bundle().apply {
                    putString(LIVE_URL, liveUrl)
                }
            }
        }
    }

    private var _binding: UnlimitedLiveBinding? = null
    /**
     * Usable only between onCreateView and onDestroyView; outside that window the !! throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    private val planRepository = SettingsPrefs.getInstance()

    private val liveUrl by lazy { arguments?.getString(LIVE_URL, "") ?: "" }
    /**
     * Built once on first injection and reused on later page loads, so token and plan code reflect
     * the session at that moment; e.g. an AMPLIFY login with token abc fills the slots with 'abc',
     * 'android', '1'.
     */
    private val tokenScript by lazy {
        String.format(
            TOKEN_JAVASCRIPT,
            UserSession.getAccessToken().orEmpty(),
            "android",
            getPlanCode()
        )
    }
    private val viewModel: UnlimitedLiveViewModel by viewModels()
    /**
     * Registered while the fragment is constructed, as the Activity Result API requires
     * registration before the fragment is created.
     */
    private val subscriptionLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ::onSubscriptionResult
    )

    /**
     * When the rent dialog is destroyed, this callback unregisters itself and finishes the host
     * activity if that activity is still alive.
     */
    private val childFragmentCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
            super.onFragmentDestroyed(fm, f)
            if (f is RequireRentDialogFragment) {
                childFragmentManager.unregisterFragmentLifecycleCallbacks(this)
                activity?.takeIf { it.isAlive() }?.finish()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = UnlimitedLiveBinding.inflate(inflater, container, false)
        bindCloseButton()
        configureWebView()
        return binding.root
    }

    override fun onDestroyView() {
        // The binding holds the only reference kept to the WebView, so it is destroyed before the
        // binding is dropped.
        _binding?.liveWebView?.destroy()
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeEvents()
        // Cookie removal is asynchronous; loading waits for onCookiesCleared so the page never
        // starts with the old cookies.
        CookieManager.getInstance().removeAllCookies(::onCookiesCleared)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebView() {
        binding.liveWebView.run {
            settings.javaScriptEnabled = true
            settings.allowFileAccess = true
            settings.domStorageEnabled = true
            settings.useWideViewPort = true
            settings.loadWithOverviewMode = true
            settings.mediaPlaybackRequiresUserGesture = false
            // Page scripts reach LiveJsBridge as LiveInterface; only its @JavascriptInterface
            // methods are callable from JavaScript.
            addJavascriptInterface(LiveJsBridge(), "LiveInterface")
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    // Inject the token only once the page has fully loaded
                    if ((view?.progress ?: 0) < 100) return
                    // Redirects or other pages finishing load are skipped unless they share
                    // liveUrl's scheme, host and port.
                    if (!isLiveOrigin(url)) return
                    view?.evaluateJavascript(tokenScript, ValueCallback(::ignoreResult))
                }
                private fun ignoreResult(result: String?) = Unit
            }
            webChromeClient = MediaChromeClient()
        }
    }

    private fun observeEvents() {
        collectFlowWhenStart(viewModel.eventFlow, ::handleEvent)
    }

    /**
     * Uri.getPort returns -1 when no port is written, so a target with an explicit default port
     * does not match a base without one.
     */
    private fun isLiveOrigin(url: String?): Boolean {
        if (url.isNullOrEmpty()) return false
        val target = Uri.parse(url)
        val base = Uri.parse(liveUrl)
        val baseHost = base.host ?: return false
        return target.scheme.equals(base.scheme, ignoreCase = true) &&
            baseHost.equals(target.host, ignoreCase = true) &&
            target.port == base.port
    }

    /**
     * Plan code is "1" for AMPLIFY or TELASA_ID logins and "0" for every other login type.
     */
    private fun getPlanCode(): String {
        return when (planRepository.loginType) {
            LoginType.AMPLIFY, LoginType.TELASA_ID -> "1"
            else -> "0"
        }
    }

    private fun launchSubscription() {
        Logger.info(tagOf(this), "launch IAB Subscription.")
        val subscriptionIntent =
            Intent().setClass(requireContext(), OpenIDSubscriptionActivity::class.java)
        subscriptionLauncher.launch(subscriptionIntent)
    }

    /**
     * Each view model effect maps to exactly one UI reaction.
     */
    private fun handleEvent(event: UnlimitedLiveViewModel.Effect) {
        when (event) {
            UnlimitedLiveViewModel.Effect.DefaultEffect -> showRequireActionDialog()
            UnlimitedLiveViewModel.Effect.AmplifyEffect -> launchSubscription()
            UnlimitedLiveViewModel.Effect.ErrorEffect -> showUndefinedErrorDialog()
        }
    }

    private fun bindCloseButton() {
        binding.closeButton.setOnClickListener(::onCloseClicked)
    }

    private fun showRequireActionDialog() {
        Logger.info(tagOf(this), "[showRequireActionOnWebsiteDialog]")
        // Passing false watches only fragments added directly to childFragmentManager, not their
        // nested children.
        childFragmentManager.registerFragmentLifecycleCallbacks(
            childFragmentCallbacks,
            false
        )
        val dialogFragment = RequireRentDialogFragment()
        dialogFragment.arguments = Bundle().apply {
            putBoolean("RequireRentOnWebsite", false)
        }
        dialogFragment.show(childFragmentManager, null)
    }

    private fun showUndefinedErrorDialog() {
        Logger.info(tagOf(this), "[showUnlimitedLiveWarningDialog]")
        // getString needs an attached context, so a detached fragment shows nothing.
        if (context == null) {
            return
        }
        val message = getString(R.string.unlimited_live_undefine_error)
        val buttonText = getString(R.string.close)
        val dialog = DialogFactory.createCustomYesNoDialog(
            R.id.notification_unlimited_live_error_dialog,
            message,
            buttonText
        ) {
            // The dialog's button finishes the host activity when that activity is still alive.
            activity?.takeIf { it.isAlive() }?.finish()
        }
        DialogFragmentHelper.showDialogReplacingTag(dialog, childFragmentManager, "undefine")
    }

    private fun onSubscriptionResult(result: ActivityResult) {
        when (result.resultCode) {
            // On 256 the activity is finished only if it is alive and this fragment is still
            // attached; 257 and other codes are just logged.
            256 -> {
                Logger.info(tagOf(this), "IAB Subscription succeeds.")
                val activity = activity?.takeIf { it.isAlive() }
                if (activity == null || !this.isAttached()) {
                    return
                }
                activity.finish()
            }
            257 -> Logger.info(tagOf(this), "IAB Subscription failed.")
            else -> Logger.warn(tagOf(this), "Unknown result code: ${result.resultCode}")
        }
    }

    private fun onCookiesCleared(success: Boolean?) {
        // The binding may already be null if the view was destroyed before clearing finished, in
        // which case nothing loads.
        _binding?.liveWebView?.loadUrl(liveUrl)
    }

    private fun onCloseClicked(view: View) {
        activity?.finish()
    }

    inner class LiveJsBridge {
        @JavascriptInterface
        fun onError(errorCode: String) {
            // JavascriptInterface methods run on a WebView thread, not the main thread; the view
            // model decides which effect the code produces.
            Logger.debug("[onError] web callback error code: $errorCode")
            viewModel.sendIntention(UnlimitedLiveViewModel.Intention.ProcessLiveError(errorCode))
        }
    }

    inner class MediaChromeClient : WebChromeClient() {
        override fun onPermissionRequest(request: PermissionRequest?) {
            // A null request is ignored.
            request ?: return
            val resources = request.resources
            when {
                // Only the protected media ID is granted, even when other resources are also
                // requested; a request without it is denied entirely.
                resources.contains(PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID) -> {
                    request.grant(arrayOf(PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID))
                }
                else -> request.deny()
            }
        }
    }
}
