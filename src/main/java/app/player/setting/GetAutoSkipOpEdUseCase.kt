package app.player.setting

import app.prefs.SettingsPrefs
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class GetAutoSkipOpEdUseCase(
    private val preference: SettingsPrefs,
    private val defaultDispatcher: CoroutineDispatcher
) {

    /**
     * Not a UseCase, so it switches to defaultDispatcher itself before reading.
     */
    suspend operator fun invoke(): Boolean = withContext(defaultDispatcher) {
        preference.isAutoSkipOpEd()
    }
}
