/*
 * Runs the inherited positive handling and then calls the stored callback when the positive button
 * fires.
 */
package app.connectivity

import com.brivalor.toolkit.dialog.KKDialogPostExecutionListener

//region PositiveCallbackListener6 — Callback 閉包版
class PositiveCallbackListener6(
    val callback: () -> Unit,
) : KKDialogPostExecutionListener() {
    override fun onPositive() {
        super.onPositive()
        callback()
    }
}
//endregion
