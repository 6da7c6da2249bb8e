/*
 * Saves the autoplay-next-episode choice to SettingsPrefs and reports whether reading the setting
 * back gives the value that was requested.
 */
package app.player.setting

import app.prefs.SettingsPrefs
import kotlinx.coroutines.CoroutineDispatcher
import usecase.UseCase

class AutoPlayNextEpisodeUseCase(
    private val preference: SettingsPrefs,
    private val defaultDispatcher: CoroutineDispatcher,
) : UseCase<AutoPlayNextEpisodeUseCase.Params, Boolean>(defaultDispatcher) {
    override suspend fun execute(params: Params): Boolean {
        preference.isAutoplayNextEpisode = params.isAutoPlayNextEpisode
        // True only when the stored value matches params after the write.
        return preference.isAutoplayNextEpisode == params.isAutoPlayNextEpisode
    }

    data class Params(val isAutoPlayNextEpisode: Boolean)
}
