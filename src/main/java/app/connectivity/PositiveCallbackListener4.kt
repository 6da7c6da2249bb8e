package app.connectivity

import com.brivalor.toolkit.dialog.KKDialogPostExecutionListener

//region PositiveCallbackListener4 — Callback 閉包版
class PositiveCallbackListener4(
    val callback: () -> Unit,
) : KKDialogPostExecutionListener() {
    override fun onPositive() {
        super.onPositive()
        // Base handling runs before the callback.
        callback()
    }
}
//endregion
