/*
 * Picks which playback-status use case builds the key button for a video, based on the login type
 * read from the settings preferences on every call. The chosen use case is run directly, and its
 * result is returned through the base UseCase, which is given the dispatcher. Login type NONE goes
 * to the freemium use case, AMPLIFY to the playback-status one, and LOLA and TELASA_ID to the
 * availability one.
 */
package toppage.usecase

import app.login.LoginType
import app.prefs.SettingsPrefs
import app.video.detail.KeyButton
import com.brivalor.video.library.objects.content.Video
import kotlinx.coroutines.CoroutineDispatcher
import usecase.UseCase
import videodetail.FreemiumPlaybackStatusUseCase
import videodetail.PlaybackStatusUseCase
import videodetail.VideoAvailabilityUseCase

class KeyButtonUseCase(
    private val getNonLoginKeyButtonUseCase: FreemiumPlaybackStatusUseCase,
    private val getAuIdUserKeyButtonUseCase: VideoAvailabilityUseCase,
    private val getGoogleUserKeyButtonUseCase: PlaybackStatusUseCase,
    private val settingPreference: SettingsPrefs,
    defaultDispatcher: CoroutineDispatcher,
) :
    UseCase<KeyButtonUseCase.KeyButtonParams, KeyButton>(defaultDispatcher) {

    override suspend fun execute(
        param: KeyButtonParams
    ): KeyButton {
        // Used as an expression with no else branch, so this when must cover every LoginType value
        // to compile; adding a login type means adding a branch here.
        return when (settingPreference.getLoginType()) {
            // LOLA and TELASA_ID share the same key-button use case. Each branch passes the same
            // KeyButtonParams unchanged.
            LoginType.LOLA, LoginType.TELASA_ID -> {
                getAuIdUserKeyButtonUseCase.run(param)
            }

            LoginType.AMPLIFY -> {
                getGoogleUserKeyButtonUseCase.run(param)
            }

            LoginType.NONE -> {
                getNonLoginKeyButtonUseCase.run(param)
            }
        }
    }

    data class KeyButtonParams(
        val video: Video
    )
}
