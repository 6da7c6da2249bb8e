/*
 * Produces the app version label by formatting the app_version string with the version name. On
 * debuggable builds the label is prefixed with the host string, first letter upper-cased, and a
 * space.
 */
package app.player.setting

import android.content.Context
import app.util.DeviceUtils
import com.lanretix.android.raltenia.R
import kotlinx.coroutines.CoroutineDispatcher
import usecase.UseCase
import java.util.Locale

class AppVersionUseCase(
    private val context: Context,
    private val defaultDispatcher: CoroutineDispatcher
) : UseCase<Unit?, String>(defaultDispatcher) {

    override suspend fun execute(param: Unit?): String {
        val hostname = context.getString(R.string.host)
        val versionName = DeviceUtils.getVersionName()

        val prefix = if (DeviceUtils.isDebuggable(context)) {
            // For example, a host of staging gives Staging followed by a space; an empty host
            // would throw here.
            hostname.substring(0, 1).uppercase(Locale.getDefault()) +
                    hostname.substring(1) +
                    " "
        } else {
            ""
        }

        val version = context.getString(R.string.app_version).format(versionName)

        return "$prefix$version"
    }
}
