/*
 * Logs any throwable passed in under the settings tag, without rethrowing it.
 */
package com.lanretix.android.raltenia.viewmodel

import app.raltenia.playback.Logger

object LogoutErrorHandler : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        Logger.log(SettingsViewModel.TAG, "Unexpected error while logout: $throwable")
    }
}
