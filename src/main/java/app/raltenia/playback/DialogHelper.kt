/*
 * Builds themed AlertDialogs and leaves them for the caller to show. A title is set only when it
 * is non-empty, and the message only when it is non-empty. Every button dismisses the dialog
 * before running its callback.
 */
package app.raltenia.playback

import android.app.AlertDialog
import android.content.Context
import com.lanretix.android.raltenia.R

object DialogHelper {
    fun createDialog(
        context: Context,
        title: String? = null,
        msg: String,
        cancelable: Boolean? = true,
        posPair: Pair<String, () -> Unit>? = null,
        negPair: Pair<String, () -> Unit>? = null,
        onCancel: (() -> Unit)? = null,
    ): AlertDialog {
        val builder = AlertDialog.Builder(context, R.style.Theme_AlertDialogTheme)
        if (!title.isNullOrEmpty())
            builder.setTitle(title)
        if (msg.isNotEmpty())
            builder.setMessage(msg)
        // The positive button is added only when a pair is given.
        posPair?.let { p ->
            // An empty label falls back to the default OK text.
            p.first.run {
                builder.setPositiveButton(ifEmpty { context.getString(R.string.button_ok) }) { d, _ ->
                    d.dismiss()
                    p.second.invoke()
                }
            }
        }
        negPair?.let {
            // Unlike the positive button, an empty negative label is used as is, with no fallback.
            builder.setNegativeButton(it.first) { d, _ ->
                d.dismiss()
                it.second.invoke()
            }
        }
        // A null cancelable value counts as true.
        builder.setCancelable(cancelable ?: true)
        // Runs on back press or an outside touch, not when a button dismisses the dialog.
        builder.setOnCancelListener {
            onCancel?.invoke()
        }

        return builder.create()
    }

    /**
     * Always adds both buttons and leaves cancelable at the builder default.
     */
    fun createDialogWithButtons(
        context: Context,
        title: String? = null,
        message: String,
        positiveButton: DialogButtonConfig,
        negativeButton: DialogButtonConfig,
    ): AlertDialog {
        val builder = AlertDialog.Builder(context, R.style.Theme_AlertDialogTheme)
        if (!title.isNullOrEmpty())
            builder.setTitle(title)
        if (message.isNotEmpty())
            builder.setMessage(message)
        builder.setPositiveButton(positiveButton.text) { d, _ ->
            d.dismiss()
            positiveButton.onClick.invoke()
        }
        builder.setNegativeButton(negativeButton.text) { d, _ ->
            d.dismiss()
            negativeButton.onClick.invoke()
        }
        return builder.create()
    }
}
