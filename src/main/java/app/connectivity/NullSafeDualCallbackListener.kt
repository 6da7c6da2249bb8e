/*
 * Dialog listener like the two-callback form, but either callback may be null. A null callback is
 * skipped, while the base positive or cancel handling still runs.
 */
package app.connectivity

import com.brivalor.toolkit.dialog.KKDialogPostExecutionListener

//region NullSafeDualCallbackListener — 可為 null 的雙回呼
class NullSafeDualCallbackListener(
    val positiveCallback: (() -> Unit)?,
    val cancelCallback: (() -> Unit)?,
) : KKDialogPostExecutionListener() {
    override fun onPositive() {
        super.onPositive()
        positiveCallback?.invoke()
    }
    override fun onCancel() {
        super.onCancel()
        cancelCallback?.invoke()
    }
}
//endregion
