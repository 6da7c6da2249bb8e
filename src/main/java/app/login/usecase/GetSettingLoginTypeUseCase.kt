/*
 * Reads the saved login type from SettingsPrefs and returns it unchanged, and the Unit parameter
 * is not used.
 */
package app.login.usecase

import kotlinx.coroutines.CoroutineDispatcher
import app.login.LoginType
import app.prefs.SettingsPrefs
import usecase.UseCase

class GetSettingLoginTypeUseCase(
    private val settingPreference: SettingsPrefs,
    private val defaultDispatcher: CoroutineDispatcher,
) : UseCase<Unit, LoginType>(defaultDispatcher) {
    override suspend fun runInternal(param: Unit): LoginType {
        return settingPreference.getLoginType()
    }
}
