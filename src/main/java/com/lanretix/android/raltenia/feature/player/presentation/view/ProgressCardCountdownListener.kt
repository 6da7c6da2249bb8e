/*
 * Turns the card animator's end event into a plain callback; the other events are ignored, and
 * Android also reports an end after a cancel.
 */
package com.lanretix.android.raltenia.feature.player.presentation.view

import android.animation.Animator

class ProgressCardCountdownListener(private val onCountDownComplete: () -> Unit) :
    Animator.AnimatorListener {

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        onCountDownComplete()
    }

    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
    }
}
