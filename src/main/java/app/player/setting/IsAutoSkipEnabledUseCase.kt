/*
 * Returns the isPushNotification flag from SettingsPrefs as its result; it takes no input and
 * changes no state.
 */
package app.player.setting

import app.prefs.SettingsPrefs
import kotlinx.coroutines.CoroutineDispatcher
import usecase.UseCase

class IsAutoSkipEnabledUseCase(
    private val preference: SettingsPrefs,
    private val defaultDispatcher: CoroutineDispatcher
) : UseCase<Unit, Boolean>(defaultDispatcher) {
    override suspend fun execute(params: Unit): Boolean = preference.isPushNotification
}
