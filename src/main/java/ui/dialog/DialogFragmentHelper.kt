package ui.dialog

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

fun DialogFragment.showDialogReplacingTag(fragmentManager: FragmentManager, tag: String) {
    // Removes any fragment already under this tag before showing, so the tag refers to one dialog.
    fragmentManager.findFragmentByTag(tag)?.let {
        fragmentManager.beginTransaction().apply {
            remove(it)
            commit()
        }
    }
    show(fragmentManager, tag)
}

/** The same call for callers that name the dialog as the first argument (Java among them). */
object DialogFragmentHelper {
    @JvmStatic
    fun showDialogReplacingTag(dialog: DialogFragment, fragmentManager: FragmentManager, tag: String) =
        dialog.showDialogReplacingTag(fragmentManager, tag)
}
