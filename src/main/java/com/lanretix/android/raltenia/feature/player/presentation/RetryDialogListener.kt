/*
 * Retry action for the launch error dialog: confirming cancels any batch query the activity still
 * holds, then reloads data for the view model.
 */
package com.lanretix.android.raltenia.feature.player.presentation

import com.brivalor.toolkit.dialog.KKDialogPostExecutionListener

import app.coldstart3.RelatedItemViewModel

class RetryDialogListener(
    private val activity: PlayerActivity,
    private val viewModel: RelatedItemViewModel
) : KKDialogPostExecutionListener() {
    override fun onPositive() {
        activity.getBatchQuery()?.cancel()
        activity.loadData(viewModel)
    }
}
