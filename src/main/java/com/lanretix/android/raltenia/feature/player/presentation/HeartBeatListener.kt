/*
 * Request listener whose only action is a debug log line once the request completes.
 */
package com.lanretix.android.raltenia.feature.player.presentation

import app.net.BaseRequest

import app.raltenia.playback.Logger

internal class HeartBeatListener : BaseRequest.Listener() {

    override fun onCompleted() {
        Logger.debug("PlayerActivity", "deactivate heart beat ")
    }
}
