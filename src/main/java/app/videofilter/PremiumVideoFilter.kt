package app.videofilter

import app.branch.ConditionalBranch
import app.video.detail.KeyButton
import com.brivalor.video.library.objects.content.Video

class PremiumVideoFilter : ConditionalBranch<Video, KeyButton>() {
    override fun check(input: Video): Boolean {
        // Passes unless the video's status reports it unavailable.
        return !input.status.isUnavailable()
    }
}
