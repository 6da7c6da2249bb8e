/*
 * Builds an upsell dialog for one video that offers login, subscription and rental, each shown
 * only when it applies. newInstance packs the video and a need-login flag into arguments, onCreate
 * reads them back, and onCreateDialog inflates the layout and binds it. When login is needed the
 * options appear at once and every button leads to a login request. Otherwise a user info request
 * runs first, and its result decides the subscribe button text. Each click dismisses the dialog
 * before calling the UpsellListener, which must be set before any button is pressed.
 */
package app.content.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.ralvoria.UserInfoRequest
import app.net.BaseRequest
import com.lanretix.android.raltenia.R
import com.brivalor.video.library.objects.content.Video

class UpsellDialogFragment : DialogFragment() {
    /**
     * UpsellListener
     * <pre>
     * This class is a interface for upsell events
     */
    interface UpsellListener {
        fun onSubscribeRequested()
        fun onRentRequested()
        fun onLoginRequested()
    }

    /**
     * lateinit, so setUpsellListener has to run before any click, or the click handler throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var upsellListener: UpsellListener

    private lateinit var dialogView: View
    private lateinit var btnClose: ImageView
    private lateinit var loginArea: LinearLayout
    private lateinit var btnLogin: TextView
    private lateinit var subscribeArea: LinearLayout
    private lateinit var btnSubscribe: TextView
    private lateinit var rentArea: LinearLayout
    private lateinit var btnRent: TextView
    private lateinit var loadingView: FrameLayout
    private lateinit var scrollView: ScrollView
    /**
     * Set in onAttach and used by onCreateDialog to build and inflate the dialog, so it is ready
     * before the dialog is created.
     */
    private lateinit var activity: Activity
    /**
     * Defaults used when the arguments lack the keys: an empty Video and a login requirement.
     */
    private var video: Video = Video()
    private var needLogin: Boolean = true

    fun setUpsellListener(listener: UpsellListener) {
        this.upsellListener = listener
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        this.activity = context as Activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.run {
            video = getParcelable("video") ?: Video()
            needLogin = getBoolean("need_login", true)
        }

        // A fragment created without newInstance has no arguments and is dismissed right away.
        if (arguments == null) {
            dismissAllowingStateLoss()
        }

    }

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        dialogView = activity.layoutInflater.inflate(R.layout.dialog_upsell, null)

        builder.setView(dialogView)
        bindViews(needLogin, video)

        return builder.create()
    }

    private fun bindViews(needLogin: Boolean, video: Video) {
        // A video id of -1 dismisses the dialog before any view is looked up, so the lateinit view
        // fields stay unset.
        if (video.videoId == -1) {
            dismissAllowingStateLoss()

            return
        }
        btnClose = dialogView.findViewById<ImageView>(R.id.close_btn)
        btnClose.setOnClickListener { onCloseClicked() }
        loginArea = dialogView.findViewById<LinearLayout>(R.id.login_action_area)
        btnLogin = dialogView.findViewById<TextView>(R.id.txt_login)
        subscribeArea = dialogView.findViewById<LinearLayout>(R.id.subscribe_promotion_area)
        btnSubscribe = dialogView.findViewById<TextView>(R.id.btn_subscribe)
        rentArea = dialogView.findViewById<LinearLayout>(R.id.rental_purchase_area)
        btnRent = dialogView.findViewById<TextView>(R.id.rental_btn)
        loadingView = dialogView.findViewById<FrameLayout>(R.id.loading_view)
        scrollView = dialogView.findViewById<ScrollView>(R.id.scroll_part)

        setupContent(needLogin, video)
    }

    private fun setupContent(needLogin: Boolean, video: Video) {
        // On the login path the trial wording is kept, and passing true as withLogin and needLogin
        // makes the subscribe and rent buttons ask for login. The rental price is filled in only
        // when the video has a PPV license.
        if (needLogin) {
            showLoginArea()
            showSubscribeArea(withLogin = true, withTrial = true, hasUnlimitedLicense = video.hasUnlimitedLicense())
            val hasRental = video.hasPpvLicense()

            if (hasRental) {
                val license = video.ppvLicense
                setRentPrice(activity.getString(R.string.upsell_rent_price_tax_include), license?.priceTax ?: 0, video.status.getPrice(0).durationText)
            }
            showRentArea(true, hasRental)
        } else {
            // check user status
            fetchLicense(video)
        }
    }

    private fun showLoginArea() {
        loginArea.visibility = View.VISIBLE
        btnLogin.setOnClickListener { onLoginClicked() }
    }

    /**
     * Hides the loading view in every case but reveals the subscribe area only for a video with an
     * unlimited license. A withTrial of false swaps in the used-free-trial text, and withLogin
     * decides whether a click asks for login or for a subscription.
     */
    private fun showSubscribeArea(withLogin: Boolean, withTrial: Boolean, hasUnlimitedLicense: Boolean) {
        hideLoading()
        if (hasUnlimitedLicense) {
            subscribeArea.visibility = View.VISIBLE
            if (!withTrial) {
                btnSubscribe.setText(R.string.upsell_subscribe_btn_used_free_trial)
            }
            btnSubscribe.setBackgroundResource(R.drawable.background_upsell_subscribe_btn)
            btnSubscribe.setOnClickListener { onSubscribeClicked(withLogin) }
        }
    }

    /**
     * Like showSubscribeArea, this hides the loading view even when there is no rental to show.
     */
    private fun showRentArea(needLogin: Boolean, hasRental: Boolean) {
        hideLoading()

        if (hasRental) {
            rentArea.visibility = View.VISIBLE
            btnRent.setBackgroundResource(R.drawable.background_upsell_rental_btn)
            btnRent.setOnClickListener { onRentClicked(needLogin) }
        }
    }

    /**
     * Puts the duration text before the formatted price. For example, a format of "(%s)" with
     * priceTax 500 and duration "48h" gives "48h (500)". A missing license reaches this method as
     * 0.
     */
    private fun setRentPrice(format: String, priceTax: Int, price: String) {
        btnRent.text = "$price " + java.lang.String.format(format, priceTax.toString())
    }

    private fun hideLoading() {
        loadingView.visibility = View.GONE
    }

    private fun onLoginClicked() {
        dismissDialog()
        upsellListener.onLoginRequested()
    }

    /**
     * Dismisses first, then routes to login when the dialog was built for a logged-out user, or to
     * subscription otherwise.
     */
    private fun onSubscribeClicked(needLogin: Boolean) {
        dismissDialog()

        if (needLogin) {
            upsellListener.onLoginRequested()
        } else {
            upsellListener.onSubscribeRequested()
        }
    }

    private fun onRentClicked(needLogin: Boolean) {
        dismissDialog()

        if (needLogin) {
            upsellListener.onLoginRequested()
        } else {
            upsellListener.onRentRequested()
        }
    }

    private fun onCloseClicked() {
        dismissDialog()
    }

    /**
     * The loading view stays visible until one of these callbacks calls updateContent.
     */
    private fun fetchLicense(video: Video) {
        val request = UserInfoRequest()
        request.setListener(object : BaseRequest.Listener() {
            // Any status callback counts as no subscription, so the subscribe button keeps its
            // trial wording.
            override fun onStatus(statusCode: Int) {
                updateContent(false, video)
            }

            override fun onCompleted() {
                updateContent(request.hasSubscribed(), video)
            }

        })
        request.start()
    }

    private fun updateContent(hasSubscription: Boolean, video: Video) {
        // A subscribed user gets withTrial false, which switches the button to the used-free-trial
        // text.
        showSubscribeArea(withLogin = false, withTrial = !hasSubscription, hasUnlimitedLicense = video.hasUnlimitedLicense())

        val hasRental = video.hasPpvLicense()
        if (hasRental) {
            val license = video.ppvLicense
            setRentPrice(activity.getString(R.string.upsell_rent_price_tax_include), license?.priceTax ?: 0, video.status.getPrice(0).durationText)
        }
        showRentArea(false, hasRental)
    }

    fun dismissDialog() {
        // Does nothing when the fragment has no dialog.
        dialog?.dismiss()
    }

    companion object {
        val TAG: String = UpsellDialogFragment::class.java.simpleName

        /**
         * These keys must match the ones onCreate reads.
         */
        fun newInstance(needLogin: Boolean, video: Video) = UpsellDialogFragment().apply {
            val arg = Bundle()
            with(arg) {
                putParcelable("video", video)
                putBoolean("need_login", needLogin)
            }
            arguments = arg
        }
    }
}
