/*
 * Branch condition that passes a Video whose status buttonType equals under_age exactly, compared
 * case-sensitively.
 */
package app.videofilter

import app.branch.ConditionalBranch
import app.video.detail.KeyButton
import com.brivalor.video.library.objects.content.Video

class UnderAgeFilter : ConditionalBranch<Video, KeyButton>() {
    override fun check(input: Video): Boolean {
        return input.status.buttonType == "under_age"
    }
}
