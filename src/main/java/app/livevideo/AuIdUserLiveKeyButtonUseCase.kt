/*
 * Decides the live-video key button state for this login path by chaining four injected condition
 * filters. Each filter's false (or true) callback hands the same LiveVideo to the next filter. The
 * first filter that settles the case returns a SealedMarker. The chain is wired once in init and
 * then read by every execute call.
 */
package app.livevideo

import app.video.detail.SealedMarker
import com.brivalor.video.library.objects.content.LiveVideo
import kotlinx.coroutines.CoroutineDispatcher
import cylalin.LiveVideoNotStartedFilter
import cylalin.LiveVideoEndedFilter
import cylalin.LiveVideoStateFilter
import cylalin.PlaybackAvailableFilter
import usecase.UseCase

class AuIdUserLiveKeyButtonUseCase(
        private val isPaidLiveCondition: LiveVideoStateFilter,
        private val liveNotStartedYetCondition: LiveVideoNotStartedFilter,
        private val checkUnlimitedCondition: PlaybackAvailableFilter,
        private val liveEndedCondition: LiveVideoEndedFilter,
        defaultDispatcher: CoroutineDispatcher
) : UseCase<LiveKeyButtonUseCase.Param, SealedMarker>(defaultDispatcher) {

    /**
     * The callbacks live on the injected filter objects. Any other code holding the same instances
     * that calls setCallbacks replaces this chain for every user of them.
     */
    init {
        liveEndedCondition.setCallbacks(EndedResultMapper(), { liveNotStartedYetCondition.dispatch( it ) })
        liveNotStartedYetCondition.setCallbacks(NotStartedResultMapper(), { isPaidLiveCondition.dispatch( it ) })
        // The orientation here is the reverse of the two filters above. A true check continues to
        // the unlimited check, while a false check ends at Playable.
        isPaidLiveCondition.setCallbacks({ checkUnlimitedCondition.dispatch( it ) }, PaidResultMapper())
        checkUnlimitedCondition.setCallbacks(UnlimitedResultMapper(), LimitedResultMapper())
    }

    /**
     * Example: a video that is neither ended nor not-started, passes the paid check and fails the
     * unlimited check ends at the false callback of checkUnlimitedCondition and gives
     * RentRequired.
     */
    override suspend fun execute(param: LiveKeyButtonUseCase.Param): SealedMarker = liveEndedCondition.dispatch( param.liveVideo )

    private class EndedResultMapper: (LiveVideo) -> SealedMarker {
        override fun invoke(p1: LiveVideo): SealedMarker = SealedMarker.Ended
    }

    private class NotStartedResultMapper: (LiveVideo) -> SealedMarker {
        override fun invoke(p1: LiveVideo): SealedMarker = SealedMarker.NotStarted
    }

    private class PaidResultMapper: (LiveVideo) -> SealedMarker {
        override fun invoke(p1: LiveVideo): SealedMarker = SealedMarker.Playable
    }

    private class UnlimitedResultMapper: (LiveVideo) -> SealedMarker {
        override fun invoke(p1: LiveVideo): SealedMarker = SealedMarker.UnlimitedLive
    }

    private class LimitedResultMapper: (LiveVideo) -> SealedMarker {
        override fun invoke(p1: LiveVideo): SealedMarker = SealedMarker.RentRequired
    }
}
