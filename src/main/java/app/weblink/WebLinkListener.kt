/*
 * Handles clicks on a web link by opening the url in an external browser or in the app's
 * WebViewActivity, chosen by the external flag. It then records the visit with the analytics
 * tracker.
 */
package app.weblink

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import analytics.repro.ReproEventTracker
import app.connectivity.DialogFactory
import app.raltenia.playback.Logger
import com.lanretix.android.raltenia.feature.webview.WebViewActivity
import com.brivalor.toolkit.KKService

class WebLinkListener(val context: Context, val title: String, val url: String?, var external: Boolean) : View.OnClickListener {
    private var showRefreshIcon: Boolean = true
    fun setShowRefreshIcon(visible: Boolean){
        showRefreshIcon = visible
    }

    fun openWebView() {
        val intent = Intent(context, WebViewActivity::class.java)
        val bundle = Bundle().apply{
            putString("web_view_title", title)
            putString("web_view_url", url)
            // The flag is read when the intent is built, so setShowRefreshIcon only affects opens
            // that come after it.
            putBoolean("show_refresh_icon", showRefreshIcon)
        }
        intent.putExtra("fragment_arguments", bundle)
        context.startActivity(intent)
    }

    override fun onClick(v: View?) {
        Logger.debug(TAG, "onClick, url = $url")
        if (external) {
            val uri = Uri.parse(url)
            val browserIntent = Intent(Intent.ACTION_VIEW).setData(uri)
            try {
                context.startActivity(browserIntent)
            } catch (e: ActivityNotFoundException) {
                KKService.getDialogNotificationManager().addDialog(DialogFactory.createNoBrowserDialog(context))
                Logger.error("Exception : ${e.message}")
            }
        } else {
            openWebView()
        }
        // Runs after either branch, including a failed browser launch.
        ReproEventTracker.trackWebView(url)
    }

    companion object {
        private const val TAG = "WebLinkListener"
    }
}
