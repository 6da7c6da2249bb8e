/*
 * Hosts a web page in a KVWebView. It loads the content_url argument with an Authorization header
 * and titles the toolbar from the title argument. Page start and finish callbacks bracket the
 * loading state and pass the finished page to WebResultPresenter. Console output from the page is
 * logged and handed to the presenter, which is how reset() reports back: reset() runs a script
 * that logs a RESULT line. The fragment passes itself to the presenter, and its
 * SubscriptionListener methods show an error dialog, finish the activity or reload the page. If
 * the web-view layout fails to inflate, an error layout with a retry action is shown instead.
 */
package app.webview

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.InflateException
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import app.analytics.AuthTokenHelper
import app.content.ui.KVFragmentBase
import app.dialog.VideoDialogFactory
import app.raltenia.playback.Logger
import app.player.webview.WebResultPresenter
import app.status.SubscriptionListener
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.activity.FragmentContentActivityOld
import com.lanretix.android.raltenia.customUI.KVWebView
import com.brivalor.toolkit.dialog.KKDialogPostExecutionListener
import playlog.start.PlaylogStarter

open class WebPageFragment : KVFragmentBase(), SubscriptionListener {
    private var webView: KVWebView? = null

    /**
     * Created in onCreate, which runs before any view, menu or web callback can reach it.
     */
    private lateinit var presenter: WebResultPresenter

    private val TAG2 = WebPageFragment::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = WebResultPresenter(this, PlaylogStarter())
        presenter.clearModel()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Only items added before this loop are hidden, so the web-view menu inflated next stays
        // visible.
        for (i in 0 until menu.size()) {
            menu.getItem(i).isVisible = false
        }
        inflater.inflate(R.menu.menu_webview_fragment, menu)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        loadingHelper?.setErrorShown(true)

        // When InflateException is caught, the error layout is used and webView stays null, so
        // every later call on it does nothing.
        try {
            return inflater.inflate(R.layout.fragment_web_view, container, false)?.also {
                initView(it)
                setupToolbar()
                setupWebView(it)
            }
        } catch (exception: InflateException) {
            return inflater.inflate(R.layout.fragment_error_view, container, false)?.also {
                setupErrorView(it)
            }
        }
    }

    private fun setupToolbar() {
        // An empty or missing title leaves the current action bar title unchanged.
        if (!TextUtils.isEmpty(arguments?.getString("title"))) {
            (activity as AppCompatActivity).supportActionBar?.title =
                arguments?.getString("title")
        }

        if (activity is FragmentContentActivityOld) {
            (activity as FragmentContentActivityOld).setToolbarNavigationIcon(R.drawable.ic_nav_close)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView(view: View?) {
        webView = view?.findViewById(R.id.web_view)
        webView?.webChromeClient = object : WebChromeClient() {
            override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
                Logger.e(TAG2,
                    "onConsoleMessage: ${consoleMessage.message()}, url ${webView?.url}")
                // The presenter's return value tells the WebView whether the message counts as
                // handled.
                return presenter.handleConsoleMessage(consoleMessage)
            }
        }
        with(webView?.settings) {
            this?.javaScriptCanOpenWindowsAutomatically = true
            this?.builtInZoomControls = true
            this?.displayZoomControls = false
            this?.javaScriptEnabled = true
            this?.setSupportZoom(true)
        }
        // Routes page start and finish events to WebPageClient.
        webView?.webViewClient = WebPageClient()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                presenter.closeView()
            }
            R.id.refresh -> {
                presenter.cancelSession()
            }
        }

        // Always returns the result from super, even for the two items handled above.
        return super.onOptionsItemSelected(item)
    }

    override fun reset() {
        // The script finds input sd_result inside form f1 and logs "RESULT " followed by its value
        // attribute, or an empty message if the input is absent. That log line comes back through
        // onConsoleMessage to the presenter.
        webView?.loadUrl(
            """javascript:
        var input = document.querySelector("form[name=f1] > input[name=sd_result]");
        var value = (input == null) ? "" : "RESULT " + input.getAttribute("value");
        console.log(value);
        """
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView, so the web view is already configured. When the error layout
        // was used, nothing loads.
        loadUrlFromArguments()
    }

    private fun loadUrlFromArguments() {
        // Without a content_url argument, no page is requested.
        arguments?.getString("content_url")?.let {
            webView?.loadUrl(it, HashMap<String, String>().apply {
                put("Authorization", AuthTokenHelper.getAuthorizationHeader().orEmpty())
            })
        }
    }

    override fun requestAction(cancel: () -> Unit) {
        showDialog(VideoDialogFactory.createSomethingWentWrongDialog(object :
            KKDialogPostExecutionListener() {
            override fun onPositive() {
                // The cancel callback runs only from the dialog's positive button.
                cancel()
            }
        }))
    }

    override fun refresh() {
        activity?.finish()
    }

    private fun setupErrorView(view: View?) {
        if (view != null) {
            showErrorView(view) {
                // The retry action asks the presenter to reattach this fragment to its activity.
                presenter.reattachFragment(activity, this)
            }
        }
    }

    override fun dismiss() {
        webView?.reload()
    }

    inner class WebPageClient : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            // Each page start enters the loading state, which is left in onPageFinished.
            startFetchData()
        }

        override fun onPageFinished(view: WebView, url: String) {
            // The presenter sees the finished URL before the loading state ends.
            presenter.onPageFinished(view, url)
            finishFetchData()
        }
    }
}
