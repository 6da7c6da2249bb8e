package app.cast

import clicklisteners.PlaybackListener
import app.raltenia.playback.Logger

/**
 * A listener for handling playback errors and playback status related events.
 *
 * @param controller To operate on the player activity.
 * @param exitDialogType Passed on when the player exit dialog is shown.
 */
internal class PlaybackErrorListener(
    private val controller: LocalPlayerController,
    private val exitDialogType: Int,
) : PlaybackListener.PlaybackCallback {

    override fun onPlaybackError(errorCode: Int) {
        // Only error code -101 shows the exit dialog, passing the configured dialog type; every
        // other code is ignored.
        when (errorCode) {
            -101 -> {
                controller.activity.showPlayerExitDialog(
                    exitDialogType,
                    controller.activity
                )
            }
        }
    }

    /**
     * Only logs; the player is left as it is.
     */
    override fun onPlaybackFailed() {
        Logger.debug(LocalPlayerController.TAG, "onVideoIsNotPlayable")
    }

    /**
     * Only logs; playback is not stopped here.
     */
    override fun onIpLocationNotAllowed() {
        Logger.debug(LocalPlayerController.TAG, "onIpLocationNotAllowed")
    }

}
