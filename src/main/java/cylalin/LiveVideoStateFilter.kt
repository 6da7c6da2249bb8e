/*
 * A branch condition on a LiveVideo that passes only when the video is a paid live.
 */
package cylalin

import app.branch.ConditionalBranch
import com.brivalor.video.library.objects.content.LiveVideo
import app.video.detail.SealedMarker

class LiveVideoStateFilter : ConditionalBranch<LiveVideo, SealedMarker>() {

    override fun check(input: LiveVideo): Boolean {
        // Passes for a paid live.
        return input.isPaidLive()
    }
}
