package cylalin

import app.branch.ConditionalBranch
import com.brivalor.video.library.objects.content.LiveVideo
import app.video.detail.SealedMarker

class LiveVideoNotStartedFilter : ConditionalBranch<LiveVideo, SealedMarker>() {

    override fun check(input: LiveVideo): Boolean {
        // Passes while the live has not reached its publish start.
        return input.isBeforePublishStart()
    }
}
