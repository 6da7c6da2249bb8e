/*
 * Dismisses each attached fragment that is a DialogFragment and leaves the other fragments alone.
 */
package app.extension

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

fun FragmentActivity.dismissAllDialogs() {
    supportFragmentManager.fragments.takeIf { it.isNotEmpty() }?.map { (it as? DialogFragment)?.dismiss() }
}
