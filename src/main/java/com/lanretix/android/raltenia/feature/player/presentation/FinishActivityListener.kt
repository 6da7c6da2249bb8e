/*
 * Dialog listener that finishes the player activity both when the dialog is confirmed and when it
 * is cancelled.
 */
package com.lanretix.android.raltenia.feature.player.presentation

import com.brivalor.toolkit.dialog.KKDialogPostExecutionListener

internal class FinishActivityListener(private val activity: PlayerActivity) : KKDialogPostExecutionListener() {
    override fun onPositive() {
        activity.finish()
    }

    override fun onCancel() {
        activity.finish()
    }
}
