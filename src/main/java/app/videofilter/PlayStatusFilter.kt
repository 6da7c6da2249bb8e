/*
 * Branch condition that passes a Video whose status buttonType equals the string play exactly,
 * compared case-sensitively.
 */
package app.videofilter

import app.branch.ConditionalBranch
import app.video.detail.KeyButton
import com.brivalor.video.library.objects.content.Video

class PlayStatusFilter() : ConditionalBranch<Video, KeyButton>() {
    override fun check(input: Video): Boolean {
        return input.status.buttonType == "play"
    }
}
