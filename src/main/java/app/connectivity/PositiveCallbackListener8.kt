package app.connectivity

import com.brivalor.toolkit.dialog.KKDialogPostExecutionListener

//region PositiveCallbackListener8 — Callback 閉包版
class PositiveCallbackListener8(
    val callback: () -> Unit,
) : KKDialogPostExecutionListener() {
    override fun onPositive() {
        super.onPositive()
        // The callback runs after the base positive handling.
        callback()
    }
}
//endregion
