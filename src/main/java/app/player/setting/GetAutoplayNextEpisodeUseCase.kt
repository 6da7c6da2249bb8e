/*
 * Reads the autoplay-next-episode setting from SettingsPrefs and hands defaultDispatcher to the
 * UseCase base class.
 */
package app.player.setting

import app.prefs.SettingsPrefs
import kotlinx.coroutines.CoroutineDispatcher
import usecase.UseCase

class GetAutoplayNextEpisodeUseCase(
    private val preference: SettingsPrefs,
    private val defaultDispatcher: CoroutineDispatcher
) : UseCase<Unit?, Boolean>(defaultDispatcher) {

    override suspend fun execute(param: Unit?): Boolean {
        return preference.isAutoplayNextEpisode()
    }
}
