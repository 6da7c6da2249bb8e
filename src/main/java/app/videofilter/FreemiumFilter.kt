/*
 * Branch condition that passes a Video exactly when hasFreemiumLicense reports true.
 */
package app.videofilter

import app.branch.ConditionalBranch
import app.video.detail.KeyButton
import com.brivalor.video.library.objects.content.Video

class FreemiumFilter : ConditionalBranch<Video, KeyButton>() {
    override fun check(input: Video): Boolean {
        return input.hasFreemiumLicense()
    }
}
