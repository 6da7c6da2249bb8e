/*
 * Decides what tapping next or previous in the player should do for an episode. It fetches the
 * episode's key button from KeyButtonUseCase, then maps that button, connectivity and download
 * state to one PlayerNextPreviousAction. The when is evaluated top to bottom, so the first
 * matching rule wins. For example, an expirable button on a downloaded episode gives
 * ShowPlayAction even when the device is offline.
 */
package player.usecase

import app.cooperation.DownloadManager
import app.video.detail.KeyButton
import app.video.detail.LocalizedText
import com.brivalor.video.library.objects.content.Video
import kotlinx.coroutines.CoroutineDispatcher
import toppage.usecase.KeyButtonUseCase
import usecase.UseCase

class PlayerNextPreviousClickedActionUseCase(
    private val getKeyButtonUseCase: KeyButtonUseCase,
    private val defaultDispatcher: CoroutineDispatcher,
) : UseCase<PlayerNextPreviousClickedActionUseCase.Params, PlayerNextPreviousClickedActionUseCase.PlayerNextPreviousAction>(defaultDispatcher) {

    /**
     * NoAction comes only from a purchase button, while NoneAction is the fallback when no rule
     * matches, so callers can tell these two cases apart.
     */
    sealed class PlayerNextPreviousAction {
        object NoAction : PlayerNextPreviousAction()

        object ShowEpisodeAction : PlayerNextPreviousAction()

        object ShowLoginAction : PlayerNextPreviousAction()

        data class LoginFromPPVOnly(val actionTitle: LocalizedText) : PlayerNextPreviousAction()

        object ShowPlayAction : PlayerNextPreviousAction()

        class RentRequest(val requestRent: Boolean) : PlayerNextPreviousAction()

        data class Unavailable(val cause: LocalizedText) : PlayerNextPreviousAction()

        object NoneAction : PlayerNextPreviousAction()
    }

    override suspend fun execute(
        param: Params,
    ): PlayerNextPreviousAction {
        val episode = param.episode
        val keyButton = getKeyButtonUseCase.run(
            KeyButtonUseCase.KeyButtonParams(video = episode),
        )
        val isNetworkConnected = param.isNetworkConnected
        val isDownloaded = param.downloadController.isDownloaded(episode.videoId)
        // Playing needs only a reachable video, either online or stored locally. The login and
        // episode-page rules below need the network itself.
        val showAction = isNetworkConnected || isDownloaded
        return when {
            KeyButton.isExpirable(keyButton) && showAction -> {
                // play
                PlayerNextPreviousAction.ShowPlayAction
            }

            KeyButton.isStandardPlay(keyButton) && isNetworkConnected -> {
                // login
                PlayerNextPreviousAction.ShowLoginAction
            }

            KeyButton.isPlayable(keyButton) && isNetworkConnected -> {
                // show episode page
                PlayerNextPreviousAction.ShowEpisodeAction
            }

            // The fill and rental rules ignore connectivity, so a playable button checked while
            // offline can fall through to them.
            KeyButton.isPlayFill(keyButton) -> {
                PlayerNextPreviousAction.RentRequest(false)
            }

            KeyButton.isRentalFill(keyButton) -> {
                // rent
                PlayerNextPreviousAction.RentRequest(true)
            }

            // The null check on meta backs the !! below. A not-playable button without meta falls
            // through to the later rules.
            KeyButton.isNotPlayable(keyButton) && keyButton.meta != null -> {
                PlayerNextPreviousAction.Unavailable(keyButton.meta!!)
            }

            KeyButton.isFill(keyButton) -> {
                PlayerNextPreviousAction.LoginFromPPVOnly(keyButton.smallTitle)
            }

            KeyButton.isPurchase(keyButton) -> {
                PlayerNextPreviousAction.NoAction
            }

            else -> {
                PlayerNextPreviousAction.NoneAction
            }
        }
    }

    data class Params(
        val episode: Video,
        val downloadController: DownloadManager,
        val isNetworkConnected: Boolean,
    )
}
