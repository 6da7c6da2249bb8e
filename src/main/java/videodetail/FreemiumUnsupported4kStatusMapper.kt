/*
 * Handles a failed isUnSupport4K check in the freemium chain, returning
 * KeyButton.UltraHdUnavailableKeyButton() for any video.
 */
package videodetail

import app.video.detail.KeyButton
import com.brivalor.video.library.objects.content.Video

object FreemiumUnsupported4kStatusMapper : Function1<Video, KeyButton> {
    override operator fun invoke(it: Video): KeyButton {
        return KeyButton.UltraHdUnavailableKeyButton()
    }
}
