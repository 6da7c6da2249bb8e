/*
 * Swaps the fragment in a container and commits asynchronously; commit() throws if the activity
 * has already saved its state.
 */
package app.util

import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

object FragmentUtils {

    fun replaceFragment(activity: AppCompatActivity, @IdRes container: Int, fragment: Fragment) {
        val supportFragmentManager = activity.supportFragmentManager
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(container, fragment)
        transaction.commit()
    }
}
