package home

import app.prefs.SettingsPrefs
import kotlinx.coroutines.CoroutineDispatcher
import usecase.UseCase

/**
 * Marks the home screen as shown once its tabs have loaded after a launch.
 */
class SendHomeLaunchedStateUseCase(
    private val settingPreference: SettingsPrefs,
    defaultDispatcher: CoroutineDispatcher,
) : UseCase<Unit, Unit>(defaultDispatcher) {

    override suspend fun runInternal(param: Unit) {
        if (!settingPreference.isHomeScreenLaunched) {
            settingPreference.setHomeScreenLaunched(true)
        }
    }
}
