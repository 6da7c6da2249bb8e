/*
 * Holds process-wide references to an AmplifyManager and a LoginRouter, fetched from the Hilt
 * graph through an entry point so that code without injection can reach them. Both getters return
 * null until init has run, and they stay null under Robolectric.
 */
package app.di2

import android.content.Context
import app.login.LoginRouter
import app.util.DeviceUtils
import com.lanretix.android.raltenia.amplify.AmplifyManager
import dagger.hilt.EntryPoints

internal object AmplifyRegistry {
    private var appComponent: LoginRouter? = null
    private var amplifyManager: AmplifyManager? = null

    @JvmStatic
    fun init(context: Context) {
        if (DeviceUtils.isRobolectric) return

        appComponent =
            EntryPoints.get(context, AmplifyEntryPoint::class.java).getAppComponent()
        amplifyManager =
            EntryPoints.get(context, AmplifyEntryPoint::class.java).getAmplifyManager()
    }

    @JvmStatic
    fun getAmplifyManager(): AmplifyManager? = amplifyManager

    @JvmStatic
    fun getAppComponent(): LoginRouter? = appComponent

    interface AmplifyEntryPoint {
        fun getAmplifyManager(): AmplifyManager
        fun getAppComponent(): LoginRouter
    }
}
