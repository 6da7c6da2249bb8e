/*
 * Links a WebView showing a result page to a SubscriptionListener view and a SessionCallback
 * model. The page reports its outcome by writing a console line that starts with RESULT and is
 * followed by JSON. handleConsoleMessage parses that line, then refreshes the view on success, or
 * asks the view to act and then refresh on failure. The other methods forward single events
 * straight to the view or the model.
 */
package app.player.webview

import android.util.Log
import android.webkit.ConsoleMessage
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.status.ResultCode
import app.status.SessionCallback
import app.status.SubscriptionListener
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import app.raltenia.playback.Logger

class WebResultPresenter(private val mView: SubscriptionListener,
                         private val mModel: SessionCallback
) {
    private val tag = WebResultPresenter::class.java.simpleName

    fun isResultUrl(url: String): Boolean {
        // Matches on a substring, so a query string or prefix around the path still counts.
        return url.contains("web-view-response/sd-result")
    }

    fun onPageFinished(view: WebView, url: String) {
        if (isResultUrl(url)) {
            mView.reset()
        }
    }

    fun closeView() {
        mView.refresh()
    }

    fun onLoadFailed() {
        mView.requestAction { mView.refresh() }
    }

    fun cancelSession() {
        mView.dismiss()
    }

    // Reads the "RESULT" JSON line that the web page writes to the console.
    fun handleConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        val command = consoleMessage.message()
        if (command.isNullOrEmpty()) {
            return false
        }

        if (command.startsWith("RESULT")) {
            // Drops the six-character RESULT prefix, so 'RESULT {"a":1}' leaves '{"a":1}'.
            val json = command.substring(6).trim()
            return try {
                val responseObject =
                    Gson().fromJson(
                        json,
                        JsonObject::class.java
                    )
                val resultCode = responseObject["resultCode"]?.asString
                val reasonCode = responseObject["reasonCode"]?.asString

                // A missing resultCode arrives as null and so takes the failure path.
                if (ResultCode.SUCCESS.equals(resultCode)) {
                    mView.refresh()
                } else {
                    Logger.error(tag, "ConsoleMessage onFailed: $resultCode, $reasonCode")
                    onLoadFailed()
                }
                true
            } catch (e: JsonParseException) {
                onLoadFailed()
                Logger.warn(tag, Log.getStackTraceString(e))
                false
            }
        }
        return false
    }

    fun reattachFragment(activity: FragmentActivity?, fragment: Fragment?) {
        if (fragment == null) return
        // Detaching and re-attaching in one transaction rebuilds the fragment's view; a null
        // activity skips the whole step.
        activity?.supportFragmentManager?.beginTransaction()?.apply {
            detach(fragment)
            attach(fragment)
        }?.commit()
    }

    fun clearModel() {
        mModel.start()
    }
}
