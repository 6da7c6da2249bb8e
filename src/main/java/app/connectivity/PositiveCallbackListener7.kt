package app.connectivity

import com.brivalor.toolkit.dialog.KKDialogPostExecutionListener

//region PositiveCallbackListener7 — 無 super 呼叫版本，Callback 閉包
class PositiveCallbackListener7(
    val callback: () -> Unit,
) : KKDialogPostExecutionListener() {
    override fun onPositive() {
        // Base onPositive is not called; only the callback runs.
        callback()
    }
}
//endregion
