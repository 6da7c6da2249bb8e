/*
 * Shows a dialog whose message depends on a boolean argument, with rent-on-website text when it is
 * true and subscription-on-website text otherwise. The inflated binding becomes the AlertDialog's
 * view, and its close button dismisses the dialog.
 */
package app.injection

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import app.ui.binding.RequireActionDialogBinding
import com.lanretix.android.raltenia.R

class RequireRentDialogFragment : DialogFragment() {

    companion object {
        const val REQUIRE_RENT_ON_WEBSITE = "RequireRentOnWebsite"
    }

    private lateinit var binding: RequireActionDialogBinding

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        binding = RequireActionDialogBinding.inflate(layoutInflater)
        binding.apply {
            closeButton.setOnClickListener(::dismissOnClick)
            // A missing arguments bundle or a missing key counts as false, so the subscription
            // text is the default.
            contentText.text = if (arguments?.getBoolean(REQUIRE_RENT_ON_WEBSITE) == true) {
                getString(R.string.require_rent_on_website_text)
            } else {
                getString(R.string.require_subscription_on_website_text)
            }
        }
        return AlertDialog.Builder(activity, R.style.Theme_AlertDialogTheme)
            .setView(binding.root)
            .create()
    }

    private fun dismissOnClick(view: View) {
        this.dismiss()
    }
}
