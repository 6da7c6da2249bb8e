/*
 * Finds the episode next to the current one in a preloaded list and checks whether the user may
 * play it, wrapping the outcome in an ApiResult. execute calls findNextEpisode first and
 * isAvailable second, so a missing neighbour and a blocked one give different failures. The only
 * outside state is the login type, which is read from settings on each availability check.
 */
package player.usecase

import app.content2.ApiResult
import app.login.LoginType
import app.prefs.SettingsPrefs
import com.brivalor.video.library.objects.content.Series
import com.brivalor.video.library.objects.content.Video
import kotlinx.coroutines.CoroutineDispatcher
import usecase.UseCase
import java.util.NoSuchElementException

class NextEpisodeUseCase(
    private val settingPreference: SettingsPrefs,
    private val defaultDispatcher: CoroutineDispatcher,
) : UseCase<NextEpisodeUseCase.Params, ApiResult<Video, Exception>>(defaultDispatcher) {

    override suspend fun execute(
        param: Params,
    ): ApiResult<Video, Exception> {
        val nextEpisode = findNextEpisode(
            currentSeries = param.currentSeries,
            preloadedVideos = param.preloadedVideos,
            currentVideoId = param.currentVideoId,
        )
        // A current id missing from the list and a current video at either end of the list both
        // give null here.
        return if (nextEpisode == null) {
            ApiResult.Failure(NoSuchElementException("Cannot found next episode."))
        } else if (isAvailable(nextEpisode = nextEpisode)) {
            ApiResult.Success(nextEpisode)
        } else {
            // Reached only when a neighbour exists but isAvailable returned false.
            ApiResult.Failure(RuntimeException("Next episode is available for recommendation."))
        }
    }

    fun findNextEpisode(
        currentSeries: Series,
        preloadedVideos: List<Video>,
        currentVideoId: Int,
    ): Video? {
        // Scans in order and stops at the first matching id. For example, with list [A, B, C] and
        // current B, normal order gives C and reverse order gives A.
        for ((idx, video) in preloadedVideos.withIndex()) {
            if (video.videoId == currentVideoId) {
                // a series whose first genre orders its episodes in reverse ("1") steps backwards
                return if (currentSeries.genres.firstOrNull()?.defaultOrder != "1") {
                    preloadedVideos.getOrNull(idx + 1)
                } else {
                    preloadedVideos.getOrNull(idx - 1)
                }
            }
        }
        return null
    }

    fun isAvailable(nextEpisode: Video): Boolean {
        val loginType = settingPreference.loginType
        // Only AMPLIFY logins are gated on subscription access; every other login type passes.
        return if (loginType == LoginType.AMPLIFY) {
            nextEpisode.hasSubscriptionAccess()
        } else {
            true
        }
    }

    data class Params(
        val currentSeries: Series,
        val preloadedVideos: List<Video>,
        val currentVideoId: Int,
    )
}
