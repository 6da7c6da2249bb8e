package setting

import app.prefs.SettingsPrefs
import kotlinx.coroutines.CoroutineDispatcher
import usecase.UseCase

/**
 * Stores whether push notifications are allowed; the push receivers read the same setting.
 */
class SetPushNotificationUseCase(
    private val preference: SettingsPrefs,
    defaultDispatcher: CoroutineDispatcher
) : UseCase<SetPushNotificationUseCase.Params, Unit>(defaultDispatcher) {

    data class Params(val isEnabled: Boolean)

    override suspend fun execute(param: Params) {
        preference.isPushNotification = param.isEnabled
    }
}
