package setting

import app.cooperation.DownloadNetworkController
import app.prefs.SettingsPrefs
import kotlinx.coroutines.CoroutineDispatcher
import usecase.UseCase

/**
 * Stores the Wi-Fi-only download setting, then lets the download network controller apply it to
 * the download in progress (pause on mobile data, or go on with the queue).
 */
class SetDownloadWiFiOnlyUseCase(
    private val preference: SettingsPrefs,
    defaultDispatcher: CoroutineDispatcher
) : UseCase<SetDownloadWiFiOnlyUseCase.Params, Unit>(defaultDispatcher) {

    data class Params(
        val isWiFiOnly: Boolean,
        val downloadNetworkController: DownloadNetworkController
    )

    override suspend fun execute(param: Params) {
        preference.isDownloadWifiOnly = param.isWiFiOnly
        param.downloadNetworkController.checkDownloadState()
    }
}
