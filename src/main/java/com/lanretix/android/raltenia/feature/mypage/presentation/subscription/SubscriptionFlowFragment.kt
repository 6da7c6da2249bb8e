/*
 * Shows the steps for subscribing and picks its icons from view-model state. `onCreateView`
 * inflates the binding, puts the play-mark drawable into two texts and registers the back handler.
 * `onResume` asks the view model to load data and to log the screen. `observeState` collects
 * `State` while the fragment is started and sends each `Result` to `renderUI`. Both the toolbar
 * and system back log a close click before the host activity finishes.
 */
package com.lanretix.android.raltenia.feature.mypage.presentation.subscription

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.viewModels
import subscription.InjectableFragment
import app.ui.binding.SubscriptionFlowBinding
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.feature.mypage.presentation.subscription.SubscriptionFlowViewModel.State
import extensions.collectFlowWhenStart
import app.image.ImageLoader
import app.raltenia.playback.Logger
import screen.ScreenName
import app.locale.isDarkMode
import app.util2.tagOf
import app.util2.withImagePlaceholder
import app.ui.extensions.hide
import app.ui.extensions.show

class SubscriptionFlowFragment : InjectableFragment() {

    private val viewModel: SubscriptionFlowViewModel by viewModels()
    /**
     * Enabled from the start, so it takes over system back. It sends the close event before
     * calling `finish`. It is tied to `viewLifecycleOwner`, so it is active only while the view
     * exists.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            sendCloseClick()
            activity?.finish()
        }
    }
    private var binding: SubscriptionFlowBinding? = null
    /**
     * Throws before `onCreateView` and after `onDestroyView`, so call it only while the view
     * exists.
     */
    private val requireBinding get() = binding!!

    /**
     * Falls back to `SETTINGS_HOW_TO_SUBSCRIBE_VIEW` when the argument is missing or
     * `findByScreenName` returns null. Both the screen log and the close event use this value.
     */
    private val gaScreenName: ScreenName
        get() = arguments?.getString(KEY_GA_SCREEN_NAME)?.let { ScreenName.findByScreenName(it) }
            ?: ScreenName.SETTINGS_HOW_TO_SUBSCRIBE_VIEW

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SubscriptionFlowBinding.inflate(inflater, container, false)
        // Goes through the activity's back dispatch, which reaches `backPressedCallback`. So the
        // toolbar and system back log the same close event.
        requireBinding.subscriptionAppBar.setNavigationOnClickListener {
            activity?.onBackPressed()
        }
        // The `"%s"` marker in the string resource is where the `play_mark` drawable is placed.
        requireBinding.subscriptionReminder.text = getString(R.string.subscription_flow_page_reminder_text).withImagePlaceholder(
            requireContext(),
            R.drawable.play_mark,
            "%s"
        )

        requireBinding.textSubscribeStepTwoIcon.text = getString(R.string.subscription_flow_page_step_2_text).withImagePlaceholder(
            requireContext(),
            R.drawable.play_mark,
            "%s"
        )

        registerBackCallback()
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference so the destroyed view hierarchy is not held after
        // `onDestroyView`.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume. Dark mode is read again and the screen log is sent again each time
        // the fragment returns.
        viewModel.sendIntention(SubscriptionFlowViewModel.Intention.LoadData(requireActivity().isDarkMode()))
        viewModel.sendIntention(
            SubscriptionFlowViewModel.Intention.SendScreenLog(
                screenType = gaScreenName
            )
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeState()
    }

    private fun observeState() {
        collectFlowWhenStart(viewModel.state) { onStateUpdate(it) }
    }

    private fun registerBackCallback() {
        requireActivity()
            .onBackPressedDispatcher
            .addCallback(viewLifecycleOwner, backPressedCallback)
    }

    private fun onStateUpdate(state: State) {
        // Every emitted state is logged, including `Idle`.
        Logger.e(tagOf(this), "[onStateUpdate] $state")
        when (state) {
            is State.Result -> renderUI(state)
            is State.Idle -> Unit
        }
    }

    private fun renderUI(state: State.Result) {
        // `isTelasa` picks the reminder and subscribe drawables. It also decides whether the
        // payment-method text and icon are visible.
        if (state.isTelasa) {
            requireBinding.subscribeReminderIcon.setImageResource(R.drawable.ic_subscription_flow_telasa_id_reminder)
            requireBinding.subscribeIcon.setImageResource(R.drawable.ic_subscription_flow_telasa_id_subscribe)

            requireBinding.textPaymentMethod.show()
            requireBinding.paymentMethodIcon.show()
        } else {
            requireBinding.subscribeReminderIcon.setImageResource(R.drawable.ic_subscription_flow_au_id_reminder)
            requireBinding.subscribeIcon.setImageResource(R.drawable.ic_subscription_flow_au_id_subscribe)

            requireBinding.textPaymentMethod.hide()
            requireBinding.paymentMethodIcon.hide()
        }
        // `orEmpty` turns a null URL into a non-null string before it reaches `ImageLoader`.
        ImageLoader.loadImage(requireBinding.priceTrialIcon, state.priceTrialIconUrl.orEmpty())
    }

    private fun sendCloseClick() {
        // The event name is fixed, and the event carries the same screen name as the screen log.
        sendIntention(
            SubscriptionFlowViewModel.Intention.SendEventLog(
                "click_close_button",
                gaScreenName
            )
        )
    }

    private fun sendIntention(event: SubscriptionFlowViewModel.Intention) {
        viewModel.sendIntention(event)
    }

    companion object {
        private const val KEY_GA_SCREEN_NAME = "ga_screen_name"
    }
}
