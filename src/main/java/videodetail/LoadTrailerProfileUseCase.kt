/*
 * Chooses the trailer MPD profile to play for a video, based on what the device and network can
 * handle. runInternal first rejects videos with no preview or with preview disabled. Otherwise it
 * asks the repository for the trailer profiles and takes the trailer's mpd. That mpd goes through
 * QualityProfiles: isFhdAllowed decides whether full HD may play, and pickBestProfile uses that
 * answer together with the HD and 4K flags. Every failure path returns an ApiErrorResponse built
 * with no arguments.
 */
package videodetail

import kotlinx.coroutines.CoroutineDispatcher
import app.playback.QualityProfiles
import app.repository.DataRepository
import app.video.detail.ProfileQualityData
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import usecase.UseCase

/**
 * 取得預告的MPD資訊
 */

class LoadTrailerProfileUseCase(
    private val repository: DataRepository,
    defaultDispatcher: CoroutineDispatcher
) : UseCase<LoadTrailerProfileUseCase.Params, ApiResponse<ProfileQualityData>>(defaultDispatcher) {

    /**
     * realDeviceResolution is the physical screen resolution. It feeds only the full-HD decision,
     * as physicalResolution.
     */
    data class Params(
        val videoId: Int,
        val hasPreview: Boolean,
        val disablePreview: Boolean,
        val isHdSupported: Boolean,
        val is4kSupported: Boolean,
        val isExpensiveNetwork: Boolean,
        val realDeviceResolution: Pair<Int, Int>
    )

    override suspend fun runInternal(param: Params): ApiResponse<ProfileQualityData> {
        with(param) {
            // The repository is not called on this path. For example, hasPreview = true with
            // disablePreview = true still returns an error.
            return if (hasPreview.not() || disablePreview) {
                ApiErrorResponse()
            } else {
                val trailerResponse = repository.getTrailerProfiles(this.videoId)
                if (trailerResponse is ApiSuccessResponse) {
                    val profile = trailerResponse.data.trailer?.mpd
                    if (profile != null) {
                        // 取得支援播放的解析度
                        val isFhdAllowed = QualityProfiles.isFhdAllowed(
                            isExpensiveNetwork = this.isExpensiveNetwork,
                            physicalResolution = this.realDeviceResolution,
                            is4KSupported = this.is4kSupported,
                            hdSupported = this.isHdSupported
                        )
                        // isFhdAllowed is computed first because pickBestProfile takes its result
                        // as isFhdPlayable.
                        val bestProfile = QualityProfiles.pickBestProfile(
                            isHdSupported = this.isHdSupported,
                            is4KSupported = this.is4kSupported,
                            profiles = profile,
                            isFhdPlayable = isFhdAllowed
                        )
                        ApiSuccessResponse(bestProfile, null)
                    } else {
                        ApiErrorResponse()
                    }
                } else {
                    ApiErrorResponse()
                }
            }
        }
    }
}
