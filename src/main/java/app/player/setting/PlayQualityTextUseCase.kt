/*
 * Produces the play-quality label for settings: the current profile's quality label once a maximum
 * streaming quality is stored, otherwise the localized default-selection string.
 */
package app.player.setting

import android.content.Context
import app.prefs.SettingsPrefs
import com.lanretix.android.raltenia.R
import com.brivalor.video.library.objects.content.Profile
import kotlinx.coroutines.CoroutineDispatcher
import usecase.UseCase

class PlayQualityTextUseCase(
    private val preference: SettingsPrefs,
    private val context: Context,
    private val defaultDispatcher: CoroutineDispatcher
) : UseCase<Unit, String>(defaultDispatcher) {
    override suspend fun execute(params: Unit): String = if (preference.isMaxStreamingQualitySet()) Profile.getCurrentQualityLabel() else context.getString(R.string.select_play_quality_as_default)
}
