package app.connectivity

import com.brivalor.toolkit.dialog.KKDialogPostExecutionListener

//region TripleCallbackListener3 — 正向+取消+否定三回呼
class TripleCallbackListener3(
    val positiveCallback: () -> Unit,
    val dismissCallback: () -> Unit,
) : KKDialogPostExecutionListener() {
    override fun onPositive() {
        super.onPositive()
        positiveCallback()
    }
    /**
     * Cancel and negative share dismissCallback, so both close paths behave the same.
     */
    override fun onCancel() {
        super.onCancel()
        dismissCallback()
    }
    override fun onNegative() {
        super.onNegative()
        dismissCallback()
    }
}
//endregion
