/*
 * Turns an animator's end event into a plain callback for the bottom progress button; only the end
 * is handled, and Android also calls it after a cancel.
 */
package com.lanretix.android.raltenia.feature.player.presentation.view

import android.animation.Animator

class BottomProgressCountdownListener(private val onCountDownComplete: () -> Unit) :
    Animator.AnimatorListener {

    override fun onAnimationCancel(animation: Animator) {}


    override fun onAnimationEnd(animation: Animator) {
        onCountDownComplete()
    }


    override fun onAnimationRepeat(animation: Animator) {}


    override fun onAnimationStart(animation: Animator) {}
}
