/*
 * Handles a failed isUnSupportHDR check in the freemium chain, returning
 * KeyButton.HdrUnavailableKeyButton() for any video.
 */
package videodetail

import app.video.detail.KeyButton
import com.brivalor.video.library.objects.content.Video

object FreemiumUnsupportedHdrStatusMapper : Function1<Video, KeyButton> {
    override operator fun invoke(it: Video): KeyButton {
        return KeyButton.HdrUnavailableKeyButton()
    }
}
