/*
 * Chooses the key button for a video in the freemium flow by passing it along a chain of injected
 * filters. The init block wires each filter either to a fixed mapper object or to the next filter.
 * Only the head of the chain, isExpired, is kept, as statusMapper, and execute hands the
 * parameter's video to it.
 */
package videodetail

import app.branch.ConditionalBranch
import app.video.detail.KeyButton
import app.videofilter.FreemiumFilter
import app.videofilter.NotEndedVideoFilter
import app.videofilter.OfflineAvailableFilter
import app.videofilter.PremiumVideoFilter
import app.videofilter.StreamableFilter
import app.videofilter.UnderAgeFilter
import com.brivalor.video.library.objects.content.Video
import kotlinx.coroutines.CoroutineDispatcher
import toppage.usecase.KeyButtonUseCase
import usecase.UseCase

class FreemiumPlaybackStatusUseCase constructor(
    isFreemium: FreemiumFilter,
    isUnSupportHDR: StreamableFilter,
    isUnSupport4K: OfflineAvailableFilter,
    isUnderAge: UnderAgeFilter,
    isGoogleIDUnavailableCondition: NotEndedVideoFilter,
    isExpired: PremiumVideoFilter,
    defaultDispatcher: CoroutineDispatcher,
) : UseCase<KeyButtonUseCase.KeyButtonParams, KeyButton>(defaultDispatcher) {
    
    /**
     * These fields point to the same filter objects as the constructor parameters, so the doIfTrue
     * lambdas in init can reach the next filter when the chain runs.
     */
    val freemiumCondition = isFreemium
    
    val unsupportedHdrCondition = isUnSupportHDR
    
    val unsupported4kCondition = isUnSupport4K
    
    val underAgeCondition = isUnderAge
    
    val googleIdUnavailableCondition = isGoogleIDUnavailableCondition
    
    /**
     * This is assigned once in init to isExpired, so every evaluation starts at the expiry check.
     */
    val statusMapper: ConditionalBranch<Video, KeyButton>

    init {
        // Each condition either maps to a key button or hands the video on to the next condition
        isExpired.setCallbacks(
            doIfFalse = FreemiumExpiredStatusMapper,
            doIfTrue = { unsupportedHdrCondition(it) }
        )
        isUnSupportHDR.setCallbacks(
            doIfFalse = FreemiumUnsupportedHdrStatusMapper,
            doIfTrue = { unsupported4kCondition(it) }
        )
        isUnSupport4K.setCallbacks(
            doIfFalse = FreemiumUnsupported4kStatusMapper,
            doIfTrue = { underAgeCondition(it) }
        )
        isUnderAge.setCallbacks(
            doIfFalse = FreemiumUnderAgeStatusMapper,
            doIfTrue = { freemiumCondition(it) }
        )
        isFreemium.setCallbacks(
            doIfFalse = FreemiumGoogleIdUnavailableStatusMapper,
            doIfTrue = { googleIdUnavailableCondition(it) }
        )
        // Both outcomes here end the chain. A video that passes every earlier filter gets
        // FillKeyButton on false or StandardPlayKeyButton on true.
        isGoogleIDUnavailableCondition.setCallbacks(
            doIfFalse = FreemiumStatusMapper,
            doIfTrue = FreemiumRestrictedMapper
        )
        statusMapper = isExpired
    }
    
    /**
     * For example, a video that passes isExpired, isUnSupportHDR and isUnSupport4K but fails
     * isUnderAge yields PurchasedPlayKeyButton.
     */
    override suspend fun execute(param: KeyButtonUseCase.KeyButtonParams): KeyButton {
        return statusMapper(param.video)
    }
}
