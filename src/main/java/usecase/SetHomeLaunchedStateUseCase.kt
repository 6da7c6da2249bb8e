package usecase

import app.prefs.SettingsPrefs
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Stores whether the home screen has been shown since the app was launched.
 */
class SetHomeLaunchedStateUseCase(
    private val settingPreference: SettingsPrefs,
    defaultDispatcher: CoroutineDispatcher,
) : UseCase<SetHomeLaunchedStateUseCase.Param, Unit>(defaultDispatcher) {

    data class Param(val isLaunched: Boolean)

    override suspend fun runInternal(param: Param) {
        settingPreference.setHomeScreenLaunched(param.isLaunched)
    }
}
