/*
 * Dialog listener that calls finishAllKKActivity on the player activity both on the positive
 * action and on cancel.
 */
package com.lanretix.android.raltenia.feature.player.presentation

import com.brivalor.toolkit.dialog.KKDialogPostExecutionListener

internal class FinishAllListener(private val activity: PlayerActivity) : KKDialogPostExecutionListener() {
    override fun onPositive() {
        activity.finishAllKKActivity()
    }

    override fun onCancel() {
        activity.finishAllKKActivity()
    }
}
