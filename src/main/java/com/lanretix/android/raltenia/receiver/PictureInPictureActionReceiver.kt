/*
 * Turns picture-in-picture broadcasts into listener calls: onReceive reads an int request code
 * from the intent extra and dispatches play or pause to the ActionListener given at construction,
 * logging a warning for any other code.
 */
package com.lanretix.android.raltenia.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.util2.tagOf
import app.raltenia.playback.Logger

class PictureInPictureActionReceiver(
        private val actionListener: ActionListener
) : BroadcastReceiver() {

    companion object {
        const val EXTRA_PIP_REQUEST = "com.lanretix.android.raltenia.pip.request"

        //TODO, if you need more actions, add more in the future
        const val REQ_ON_PIP_PLAY = 0
        const val REQ_ON_PIP_PAUSE = 1
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null || intent == null) return

        // A missing extra yields -1, which matches neither request code and so falls through to
        // the warning branch.
        val actionRequest = getPipRequest(intent)
        when (actionRequest) {
            REQ_ON_PIP_PLAY -> actionListener.onAction()
            REQ_ON_PIP_PAUSE -> actionListener.onPause() // only Pause
            else -> Logger.w(tagOf(this), "Unknown Picture in Picture action request: $actionRequest")
        }
    }

    fun getPipRequest(intent: Intent): Int {
        return intent.getIntExtra(EXTRA_PIP_REQUEST, -1)
    }

    interface ActionListener {
        fun onAction()

        fun onPause()
    }
}
