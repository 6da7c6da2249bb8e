/*
 * Decides the live key button state for users who are not logged in, using three chained filters:
 * ended, not-started, then paid. Unlike the logged-in chains, there is no unlimited playback
 * check, so the paid filter alone picks the last outcome. The chain is wired once in init onto the
 * injected filter instances and then used by every execute call.
 */
package app.livevideo

import com.brivalor.video.library.objects.content.LiveVideo
import kotlinx.coroutines.CoroutineDispatcher
import cylalin.LiveVideoNotStartedFilter
import cylalin.LiveVideoEndedFilter
import cylalin.LiveVideoStateFilter
import app.video.detail.SealedMarker
import usecase.UseCase

class NonLoginLiveKeyButtonUseCase(
        private val isPaidLiveCondition: LiveVideoStateFilter,
        private val liveStartYetCondition: LiveVideoNotStartedFilter,
        private val liveEndedCondition: LiveVideoEndedFilter,
        defaultDispatcher: CoroutineDispatcher
) : UseCase<LiveKeyButtonUseCase.Param, SealedMarker>(defaultDispatcher){

    init {
        liveEndedCondition.setCallbacks(EndedResultMapper(), { liveStartYetCondition.dispatch( it ) })
        liveStartYetCondition.setCallbacks(NotStartedResultMapper(), { isPaidLiveCondition.dispatch( it ) })
        // Here the paid filter ends the chain in both directions. True gives DeviceAction through
        // PaidResultMapper, and false gives Playable through UnlimitedResultMapper.
        isPaidLiveCondition.setCallbacks( PaidResultMapper(), UnlimitedResultMapper())
    }

    /**
     * Example: a video that is not ended and not not-started but passes the paid check returns
     * DeviceAction. The same video failing the paid check returns Playable.
     */
    override suspend fun execute(param: LiveKeyButtonUseCase.Param): SealedMarker = liveEndedCondition.dispatch( param.liveVideo )

    private class EndedResultMapper: (LiveVideo) -> SealedMarker {
        override fun invoke(p1: LiveVideo): SealedMarker = SealedMarker.Ended
    }

    private class NotStartedResultMapper: (LiveVideo) -> SealedMarker {
        override fun invoke(p1: LiveVideo): SealedMarker = SealedMarker.NotStarted
    }

    private class PaidResultMapper: (LiveVideo) -> SealedMarker {
        /**
         * This is the only chain in these use cases that yields DeviceAction.
         */
        override fun invoke(p1: LiveVideo): SealedMarker = SealedMarker.DeviceAction
    }

    private class UnlimitedResultMapper: (LiveVideo) -> SealedMarker {
        override fun invoke(p1: LiveVideo): SealedMarker = SealedMarker.Playable
    }
}
