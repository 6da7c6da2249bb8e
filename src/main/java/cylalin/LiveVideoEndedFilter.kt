package cylalin

import app.branch.ConditionalBranch
import com.brivalor.video.library.objects.content.LiveVideo
import app.video.detail.SealedMarker

class LiveVideoEndedFilter : ConditionalBranch<LiveVideo, SealedMarker>() {

    override fun check(input: LiveVideo): Boolean {
        // An end time, or a publish end already past, both count as finished.
        return input.hasEndedAt() || input.isPublishEnded()
    }
}
