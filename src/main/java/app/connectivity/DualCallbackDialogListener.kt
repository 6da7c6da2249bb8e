/*
 * Dialog listener that sends positive and cancel events to the given callbacks. In both cases the
 * base handler runs first.
 */
package app.connectivity

import com.brivalor.toolkit.dialog.KKDialogPostExecutionListener

//region DualCallbackDialogListener — 正向+取消雙回呼
class DualCallbackDialogListener(
    val positiveCallback: () -> Unit,
    val cancelCallback: () -> Unit,
) : KKDialogPostExecutionListener() {
    override fun onPositive() {
        super.onPositive()
        positiveCallback()
    }
    override fun onCancel() {
        super.onCancel()
        cancelCallback()
    }
}
//endregion
