/*
 * Dialog listener whose positive action cancels the batch query the activity holds, if any, and
 * then reloads data for the view model.
 */
package com.lanretix.android.raltenia.feature.player.presentation

import com.brivalor.toolkit.dialog.KKDialogPostExecutionListener

import app.coldstart3.RelatedItemViewModel

internal class CancelAndPlayListener(
    private val activity: PlayerActivity,
    private val viewModel: RelatedItemViewModel
) : KKDialogPostExecutionListener() {
    override fun onPositive() {
        activity.getBatchQuery()?.cancel()
        activity.loadData(viewModel)
    }
}
