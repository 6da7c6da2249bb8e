/*
 * Stateless ConditionalBranch over Video and KeyButton whose check passes videos that
 * VideoDisplayUtils judges playable in 4K.
 */
package app.videofilter

import app.branch.ConditionalBranch
import app.video.detail.KeyButton
import com.brivalor.video.library.objects.content.Video
import app.raltenia.playback.VideoDisplayUtils

class OfflineAvailableFilter : ConditionalBranch<Video, KeyButton>() {
    override fun check(input: Video): Boolean {
        // The decision rests entirely on VideoDisplayUtils.isFourKPlayable.
        return VideoDisplayUtils.isFourKPlayable(input)
    }
}
