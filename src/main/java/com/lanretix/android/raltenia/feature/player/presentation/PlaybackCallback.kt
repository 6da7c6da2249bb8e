/*
 * Receives playback outcomes for the player; only error code -101 leads to an action, showing the
 * player exit dialog with the stored dialog type and target.
 */
package com.lanretix.android.raltenia.feature.player.presentation

import clicklisteners.PlaybackListener

import app.raltenia.playback.Logger

internal class PlaybackCallback(
    val activity: PlayerActivity,
    private val dialogType: Int,
    private val target: PlayerActivity,
) : PlaybackListener.PlaybackCallback {

    override fun onPlaybackError(error: Int) {
        when (error) {
            -101 -> {
                activity.showPlayerExitDialog(dialogType, target)
            }
        }
    }

    /**
     * The failure and IP location callbacks only log and show nothing.
     */
    override fun onPlaybackFailed() {
        Logger.info("PlayerActivity", "onVideoIsNotPlayable")
    }

    override fun onIpLocationNotAllowed() {
        Logger.info("PlayerActivity", "onIpLocationNotAllowed")
    }
}
