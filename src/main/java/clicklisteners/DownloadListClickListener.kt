/*
 * Sends a click to the download list screen. It also builds an intent that reaches the same list
 * through DeepLinkActivity, using a URI whose scheme is read from the product string resource.
 */
package clicklisteners

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import app.analytics.FragmentNavigator
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.activity.DeepLinkActivity

class DownloadListClickListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(view: View?) {
        FragmentNavigator.openDownloadList(activity)
    }

    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent {
            val intent = Intent(context, DeepLinkActivity::class.java)
            intent.data = Uri.parse(context.getString(R.string.product) + "://download_list")
            // NEW_TASK lets the intent be started from a Context that is not an Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            return intent
        }
    }
}
