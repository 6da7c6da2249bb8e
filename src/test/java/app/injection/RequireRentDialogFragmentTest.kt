/*
 * Shows RequireRentDialogFragment in a Robolectric FragmentActivity and reads its message text.
 * With the rent-on-website argument set to true, it shows the rent text and the close button
 * dismisses it. With no arguments, it shows the subscription text.
 */
package app.injection

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import com.lanretix.android.raltenia.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The "rent on website" dialog the live detail's key button opens, and its subscription form. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RequireRentDialogFragmentTest {

    private val hostActivity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    private fun show(rentOnWebsite: Boolean?): RequireRentDialogFragment =
        RequireRentDialogFragment().apply {
            // With null, no arguments bundle is set at all, which is how the subscription case is
            // reached.
            if (rentOnWebsite != null) arguments = bundleOf(RequireRentDialogFragment.REQUIRE_RENT_ON_WEBSITE to rentOnWebsite)
            show(hostActivity.supportFragmentManager, null)
            // Idling the main looper runs the pending fragment transaction, so the dialog and its
            // views exist before they are read.
            shadowOf(Looper.getMainLooper()).idle()
        }

    private fun RequireRentDialogFragment.message() =
        requireDialog().requireViewById<TextView>(R.id.require_action_dialog_content_text).text.toString()

    @Test
    fun rentMessageWhenAskedElseSubscriptionAndCloseDismisses() {
        val rent = show(true)
        assertEquals(hostActivity.getString(R.string.require_rent_on_website_text), rent.message())
        rent.requireDialog().requireViewById<View>(R.id.require_action_dialog_close_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // After the close click and another idle, the fragment is no longer added, meaning it was
        // dismissed.
        assertFalse(rent.isAdded)

        assertEquals(hostActivity.getString(R.string.require_subscription_on_website_text), show(null).message())
    }
}
