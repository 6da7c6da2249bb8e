/*
 * A branch condition that ignores the LiveVideo and depends only on AppService's foreground-entry
 * check.
 */
package cylalin

import app.branch.ConditionalBranch
import com.brivalor.video.library.objects.content.LiveVideo
import app.video.detail.SealedMarker
import app.di2.AppService

class PlaybackAvailableFilter : ConditionalBranch<LiveVideo, SealedMarker>() {

    override fun check(input: LiveVideo): Boolean {
        return AppService.hasForegroundEntry(1)
    }
}
