package app.videofilter

import app.branch.ConditionalBranch
import app.video.detail.KeyButton
import com.brivalor.video.library.objects.content.Video

class HasDurationFilter() : ConditionalBranch<Video, KeyButton>() {
    override fun check(input: Video): Boolean {
        // Passes only for a positive resume position (seekOffset); zero fails.
        return input.status.seekOffset > 0
    }
}
