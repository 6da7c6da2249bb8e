/*
 * Picks the Amplify configuration file name by reading the host string resource and mapping its
 * server environment to a suffix.
 */
package app.amplify

import android.content.Context
import app.video.detail.ServerEnvironment
import com.lanretix.android.raltenia.R

class AmplifyConfig {

    companion object {

    }

    fun configFileName(context: Context): String {
        val server = context.resources.getString(R.string.host)
        val serverEnv = ServerEnvironment.getType(server)
        // STAGING and QA share the test file, and any unlisted environment gets the demo suffix,
        // so STAGING yields amplifyconfiguration_test.
        val suffix = when (serverEnv) {
            ServerEnvironment.MASTER -> "_production"
            ServerEnvironment.STAGING -> "_test"
            ServerEnvironment.QA -> "_test"
            else -> "_demo"
        }
        return "amplifyconfiguration$suffix"
    }
}
