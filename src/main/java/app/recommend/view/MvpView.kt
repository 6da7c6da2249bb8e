/*
 * Declares what a view holding a presenter of type T offers: dialogs by id, toasts, string lookup,
 * and closing or finishing the player. BaseMvpView implements everything except setPresenter.
 */
package app.recommend.view

import android.content.Context
import android.os.Bundle
import androidx.annotation.StringRes
import com.brivalor.toolkit.dialog.KKDialogPostExecutionListener

interface MvpView<T> {

    fun cancelDialog2(dialogId: Int)

    fun closePlayer()

    val context: Context

    fun getString(@StringRes resId: Int): String

    fun finishWithBundle(playerBundle: Bundle)

    fun setPresenter(presenter: T)

    fun showDialog(dialogId: Int, listener: KKDialogPostExecutionListener?, vararg params: Any?)

    fun showToast(text: String,  duration: Int)
}
