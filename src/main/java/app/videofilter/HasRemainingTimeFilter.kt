package app.videofilter

import app.branch.ConditionalBranch
import app.video.detail.KeyButton
import com.brivalor.video.library.objects.content.Video

class HasRemainingTimeFilter() : ConditionalBranch<Video, KeyButton>() {
    override fun check(input: Video): Boolean {
        // Same test as HasDurationFilter: a resume position must exceed zero.
        return input.status.seekOffset > 0
    }
}
