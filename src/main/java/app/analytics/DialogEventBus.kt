/*
 * Holds two app-wide LiveData streams, one for a text dialog and one for a progress indicator.
 * Callers drive them through the static methods, and observers watch the read-only views. Each
 * method replaces the latest value with setValue, so it has to run on the main thread. An observer
 * that subscribes later receives only the most recent state.
 */
package app.analytics

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.brivalor.toolkit.dialog.KKServiceDialog

object DialogEventBus {

    private val _dialogState = MutableLiveData<DialogState>()
    val dialogState: LiveData<DialogState> = _dialogState

    private val _progressState = MutableLiveData<ProgressState>()
    val progressState: LiveData<ProgressState> = _progressState

    @JvmStatic
    fun dismissDialog() {
        _dialogState.value = DialogState.Hidden
    }

    @JvmStatic
    fun showProgress() {
        _progressState.value = ProgressState.ProgressShow
    }

    @JvmStatic
    fun showDialog(dialog: KKServiceDialog) {
        // Only the title and message are copied into the state, so the KKServiceDialog object
        // itself is not held by the bus.
        _dialogState.value =
            DialogState.Show(
                dialog.title,
                dialog.message
            )
    }

    @JvmStatic
    fun hideProgress() {
        _progressState.value = ProgressState.ProgressHide
    }

    sealed class DialogState {
        object Hidden : DialogState()
        data class Show(
            val title: String,
            val message: String
        ) : DialogState()
    }

    sealed class ProgressState {
        object ProgressShow : ProgressState()
        object ProgressHide : ProgressState()
    }
}
