package app.player.setting

import app.prefs.SettingsPrefs
import kotlinx.coroutines.CoroutineDispatcher
import usecase.UseCase2

class GetAutoplayNextEpisodeUseCase(
    private val preference: SettingsPrefs,
    private val defaultDispatcher: CoroutineDispatcher
) : UseCase2<Unit, Boolean>(defaultDispatcher) {

    override suspend fun execute(param: Unit?): Boolean {
        // Reads the stored autoplay setting; the Unit param is ignored and may be null.
        return preference.isAutoplayNextEpisode()
    }
}
