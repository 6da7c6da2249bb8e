package app.connectivity

import com.brivalor.toolkit.dialog.KKDialogPostExecutionListener

//region PositiveCallbackListener5 — 無 super 呼叫版本
class PositiveCallbackListener5(
    val callback: () -> Unit,
) : KKDialogPostExecutionListener() {
    override fun onPositive() {
        // Base onPositive is not called; only the callback runs.
        callback()
    }
}
//endregion
