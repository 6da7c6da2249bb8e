/*
 * Branch condition that passes a Video only when hasSubscriptionAccess is false.
 */
package app.videofilter

import app.branch.ConditionalBranch
import app.video.detail.KeyButton
import com.brivalor.video.library.objects.content.Video

class NotEndedVideoFilter : ConditionalBranch<Video, KeyButton>() {
    override fun check(input: Video): Boolean {
        return !(input.hasSubscriptionAccess())
    }
}
