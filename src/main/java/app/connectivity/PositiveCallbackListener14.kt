package app.connectivity

import com.brivalor.toolkit.dialog.KKDialogPostExecutionListener

//region PositiveCallbackListener14 — Callback 閉包版
class PositiveCallbackListener14(
    val callback: () -> Unit,
) : KKDialogPostExecutionListener() {
    override fun onPositive() {
        super.onPositive()
        // The callback runs after the base positive handling.
        callback()
    }
}
//endregion
