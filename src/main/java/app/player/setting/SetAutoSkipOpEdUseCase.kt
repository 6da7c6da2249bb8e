/*
 * Stores the auto-skip opening/ending choice in SettingsPrefs on the given dispatcher, then logs
 * the value read back from the preference to confirm the write.
 */
package app.player.setting

import app.prefs.SettingsPrefs
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import app.raltenia.playback.Logger

class SetAutoSkipOpEdUseCase(
    private val preference: SettingsPrefs,
    private val defaultDispatcher: CoroutineDispatcher
) {
    suspend operator fun invoke(isAutoSkip: Boolean) {
        withContext(context = defaultDispatcher) {
            preference.isAutoSkipOpEd = isAutoSkip
            Logger.d("preference.autoSkipOpEd = ${preference.isAutoSkipOpEd}")
        }
    }
}
