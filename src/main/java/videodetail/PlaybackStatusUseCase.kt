/*
 * Chooses the key button for a video in the non-freemium flow through a chain of seven injected
 * filters, each wired in init to either a mapper object or the next filter. It shares its first
 * five checks with the freemium chain but has no isFreemium step, ending instead with isPlayable
 * and isUnlimitedResume. execute evaluates the chain from its head, isExpired.
 */
package videodetail

import app.branch.ConditionalBranch
import app.video.detail.KeyButton
import app.videofilter.HasRemainingTimeFilter
import app.videofilter.NotEndedVideoFilter
import app.videofilter.OfflineAvailableFilter
import app.videofilter.PlayStatusFilter
import app.videofilter.PremiumVideoFilter
import app.videofilter.StreamableFilter
import app.videofilter.UnderAgeFilter
import com.brivalor.video.library.objects.content.Video
import kotlinx.coroutines.CoroutineDispatcher
import toppage.usecase.KeyButtonUseCase
import usecase.UseCase

class PlaybackStatusUseCase constructor(
    isUnlimitedResume: HasRemainingTimeFilter,
    isPlayable: PlayStatusFilter,
    isUnSupportHDR: StreamableFilter,
    isUnSupport4K: OfflineAvailableFilter,
    isUnderAge: UnderAgeFilter,
    isGoogleIDUnavailable: NotEndedVideoFilter,
    isExpired: PremiumVideoFilter,
    defaultDispatcher: CoroutineDispatcher,
) : UseCase<KeyButtonUseCase.KeyButtonParams, KeyButton>(defaultDispatcher) {

    /**
     * These fields hold the constructor's filter objects so the continuation lambdas in init can
     * call the next filter when a video is evaluated.
     */
    val unlimitedResumeCondition = isUnlimitedResume

    val playableCondition = isPlayable

    val unsupportedHdrCondition = isUnSupportHDR

    val unsupported4kCondition = isUnSupport4K

    val underAgeCondition = isUnderAge

    val googleIdUnavailableCondition = isGoogleIDUnavailable

    /**
     * This is set once in init to isExpired, the only entry point into the chain.
     */
    val statusMapper: ConditionalBranch<Video, KeyButton>

    init {
        // Each condition either maps to a key button or hands the video on to the next condition
        isExpired.setCallbacks(doIfFalse = ExpiredStatusMapper, doIfTrue = { unsupportedHdrCondition(it) })
        isUnSupportHDR.setCallbacks(
            doIfFalse = UnsupportedHdrStatusMapper,
            doIfTrue = { unsupported4kCondition(it) })
        isUnSupport4K.setCallbacks(
            doIfFalse = Unsupported4kStatusMapper,
            doIfTrue = { underAgeCondition(it) })
        isUnderAge.setCallbacks(
            doIfFalse = UnderAgeStatusMapper,
            doIfTrue = { googleIdUnavailableCondition(it) })
        isGoogleIDUnavailable.setCallbacks(
            doIfFalse = GoogleIdUnavailableStatusMapper,
            doIfTrue = { playableCondition(it) })
        // The direction is reversed here: the true outcome ends the chain with
        // PlayableStatusMapper, and only the false outcome continues to isUnlimitedResume.
        isPlayable.setCallbacks(
            doIfFalse = { unlimitedResumeCondition(it) },
            doIfTrue = PlayableStatusMapper
        )
        // A video that passes every filter through isGoogleIDUnavailable but fails isPlayable ends
        // here, getting ResumeKeyButton on false or FillPlayKeyButton on true.
        isUnlimitedResume.setCallbacks(
            doIfFalse = UnlimitedResumeStatusMapper,
            doIfTrue = UnlimitedResumeRestrictedMapper
        )
        statusMapper = isExpired
    }

    /**
     * For example, a video that fails isExpired stops immediately with ExpiredKeyButton, and no
     * later filter is consulted.
     */
    override suspend fun execute(param: KeyButtonUseCase.KeyButtonParams): KeyButton {
        return statusMapper(param.video)
    }
}
