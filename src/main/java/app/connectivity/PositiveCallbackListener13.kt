package app.connectivity

import com.brivalor.toolkit.dialog.KKDialogPostExecutionListener

//region PositiveCallbackListener13 — 無 super 呼叫版本
class PositiveCallbackListener13(
    val callback: () -> Unit,
) : KKDialogPostExecutionListener() {
    override fun onPositive() {
        // Base onPositive is not called; only the callback runs.
        callback()
    }
}
//endregion
