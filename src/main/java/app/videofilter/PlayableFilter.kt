/*
 * Branch condition requiring all three: a playable status, a PPV license and no freemium license,
 * so freemium videos always fail.
 */
package app.videofilter

import app.branch.ConditionalBranch
import app.video.detail.KeyButton
import com.brivalor.video.library.objects.content.Video

class PlayableFilter : ConditionalBranch<Video, KeyButton>() {
    override fun check(input: Video): Boolean {
        return input.status.isPlayable() && input.hasPpvLicense() && !input.hasFreemiumLicense()
    }
}
