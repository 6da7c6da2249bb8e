/*
 * Renders the page header from one State.Result: account name, subscription status panel, profile
 * badge, subscribe action button, a payment hint and a cold-start panel. bind runs five render
 * steps in a fixed order. Each step reads the same state and wires clicks back to that state's
 * callbacks. The subscribe action button is shared: renderSubscriptionAction decides per status
 * whether it is hidden or shown. Its helpers then set the button's style, title and listener
 * together.
 */
package com.lanretix.android.raltenia.feature.mypage.presentation

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.feature.mypage.presentation.MyPageViewModel.State
import app.ui.binding.MyPageHeaderBinding
import app.ui.extensions.hide
import app.ui.extensions.setVisible
import app.ui.extensions.show
import app.video.detail.SubscriptionItem

class MyPageViewHolder(val binding: MyPageHeaderBinding) :
    RecyclerView.ViewHolder(binding.root) {
    /**
     * The two steps that write into layoutSubscriptionStatus don't clash. The hint is visible only
     * for a PaymentStatusItem, which is non-null, so the panel's root is shown at the same time.
     */
    fun bind(uiState: State.Result) {
        bindMemberCardClick(uiState)
        renderSubscriptionStatus(uiState)
        renderSubscriptionAction(uiState)
        renderAmazonSubscriptionHint(uiState)
        renderColdStart(uiState)
    }


    /**
     * true gives the subscribe look and false the unsubscribe look, and the text color and
     * background are always changed as a pair.
     */
    private fun setSubscribeButtonStyle(isSubscribed: Boolean) {
        binding.apply {
            if (isSubscribed)
            {
                subscribeActionTitle.setTextColor((ContextCompat.getColor(root.context, R.color.text_my_page_subscribe_button)))
                subscribeActionButton.setBackgroundResource(R.drawable.btn_my_page_subscribe)
            }
            else
            {
                subscribeActionTitle.setTextColor((ContextCompat.getColor(root.context, R.color.text_my_page_unsubscribe_button)))
                subscribeActionButton.setBackgroundResource(R.drawable.btn_my_page_unsubscribe)
            }
        }
    }

    private fun bindMemberCardClick(uiState: State.Result) {
        binding.settingButton.setOnClickListener { uiState.onMemberCardClick() }
    }

    /**
     * Visibility and text are both keyed to a PaymentStatusItem status. For any other status,
     * including null, the text is left as it was but the view is hidden.
     */
    private fun renderAmazonSubscriptionHint(uiState: State.Result) {
        val amazonSubscriptionHintText: TextView =
            binding.layoutSubscriptionStatus.amazonSubscriptionHintText
        amazonSubscriptionHintText.isVisible =
            uiState.subscriptionStatus is SubscriptionItem.PaymentStatusItem
        val status = uiState.subscriptionStatus
        if (status is SubscriptionItem.PaymentStatusItem) {
            amazonSubscriptionHintText.text = if (status.isPaymentIssue) {
                amazonSubscriptionHintText.context.getString(
                    R.string.telasa_id_amazon_status_unsubscribe_message
                )
            } else {
                amazonSubscriptionHintText.context.getString(
                    R.string.telasa_id_amazon_status_resume_message
                )
            }
        }
    }


    /**
     * The click listener is attached only when isColdStart is true. On a later bind with false,
     * any earlier listener stays, but the panel is hidden.
     */
    private fun renderColdStart(uiState: State.Result) {
        val layoutMyPageColdStart: View = binding.layoutMyPageColdStart
        layoutMyPageColdStart.setVisible(uiState.isColdStart)
        if (uiState.isColdStart) {
            binding.myPageColdStartBtn.setOnClickListener { uiState.onColdStartClick() }
        }
    }


    private fun renderSubscriberBadge(isSubscriber: Boolean) {
        // takeIf yields the subscriber icon only when isSubscriber is true and null otherwise, so
        // the elvis falls back to the non-subscriber icon.
        binding.profileIcon.setImageResource(R.drawable.ic_my_page_subscriber.takeIf { isSubscriber }
            ?: R.drawable.ic_my_page_non_subscriber)
    }

    /**
     * Always applies the subscribe style and shows the button. alwaysShowButton only picks the
     * title: true gives my_page_step_to_subscribe_title and false gives subscription_description.
     */
    private fun renderSubscribeButton(
        uiState: State.Result, alwaysShowButton: Boolean
    ) {
        setSubscribeButtonStyle(true)
        binding.subscribeActionTitle.setText(
            if (alwaysShowButton)
                R.string.my_page_step_to_subscribe_title
            else R.string.subscription_description
        )
        binding.subscribeActionButton.apply {
            show()
            setOnClickListener { uiState.onSubscribeClick(uiState.loginType) }
        }
    }

    private fun renderUnsubscribeButton(uiState: State.Result) {
        setSubscribeButtonStyle(false)
        binding.subscribeActionTitle.setText(R.string.my_page_unsubscribe_title)
        binding.subscribeActionButton.apply {
            show()
            setOnClickListener { uiState.onUnsubscribeClick(uiState.loginType) }
        }
    }

    /**
     * Sets the profile badge and action button from the status type. A null status hides the
     * button with the non-subscriber badge, and a PaymentStatusItem hides it with the subscriber
     * badge. A SubscriberItem offers unsubscribe to subscribers and subscribe to others. A
     * SubscriptionStatusItem is decided by getAction once the check below passes.
     */
    private fun renderSubscriptionAction(uiState: State.Result) {
        val subscriptionStatus = uiState.subscriptionStatus
        val loginType = uiState.loginType
        if (subscriptionStatus == null) {
            binding.subscribeActionButton.hide()
            renderSubscriberBadge(false)
            return
        }
        when (subscriptionStatus) {
            is SubscriptionItem.SubscriberItem -> {
                renderSubscriberBadge(subscriptionStatus.isSubscriber)
                // This check comes after the badge is set, so an unsubscribed user without a free
                // trial still gets a badge matching isSubscriber, but no button.
                if (subscriptionStatus.isUnsubscribedWithoutFreeTrial) {
                    binding.subscribeActionButton.hide()
                    return
                }
                setSubscribeButtonStyle(!subscriptionStatus.isSubscriber)
                if (subscriptionStatus.isSubscriber) {
                    renderUnsubscribeButton(uiState)
                } else {
                    renderSubscribeButton(
                        uiState, alwaysShowButton = true
                    )
                }
            }

            is SubscriptionItem.SubscriptionStatusItem -> {
                // This runs before getAction, so a resumable or isUqPayment status hides the
                // button and shows the subscriber badge, whatever action getAction would report.
                if (subscriptionStatus.isResumable() || subscriptionStatus.isUqPayment()) {
                    renderSubscriberBadge(true)
                    binding.subscribeActionButton.hide()
                    return
                }
                when (subscriptionStatus.getAction()) {
                    SubscriptionItem.SubscriptionStatusItem.PaymentAction.NoAction -> {
                        renderSubscriberBadge(true)
                        // With NoAction, only a suspended status offers the unsubscribe button,
                        // and otherwise the button is hidden.
                        if (subscriptionStatus.isSuspended()) {
                            renderUnsubscribeButton(uiState)
                        } else {
                            binding.subscribeActionButton.hide()
                        }
                    }

                    SubscriptionItem.SubscriptionStatusItem.PaymentAction.Subscribe -> {
                        renderSubscriberBadge(false)
                        // A flag on loginType picks the step title; when it is false,
                        // subscription_description is shown instead.
                        renderSubscribeButton(
                            uiState, alwaysShowButton = uiState.loginType.isTelasaId
                        )
                    }

                    // Resume and UpdatePayment keep the subscriber badge and subscribe style, but
                    // set their own title and listener instead of going through
                    // renderSubscribeButton.
                    SubscriptionItem.SubscriptionStatusItem.PaymentAction.Resume -> {
                        renderSubscriberBadge(true)
                        setSubscribeButtonStyle(true)
                        binding.subscribeActionTitle.setText(R.string.open_id_resume_subscription_button_text)
                        binding.subscribeActionButton.apply {
                            show()
                            setOnClickListener { uiState.onResumeClick(loginType) }
                        }
                    }

                    SubscriptionItem.SubscriptionStatusItem.PaymentAction.UpdatePayment -> {
                        renderSubscriberBadge(true)
                        setSubscribeButtonStyle(true)
                        binding.subscribeActionTitle.setText(R.string.open_id_update_payment_method_button_text)
                        binding.subscribeActionButton.apply {
                            show()
                            setOnClickListener { uiState.onUpdatePaymentClick() }
                        }
                    }
                }
            }

            is SubscriptionItem.PaymentStatusItem -> {
                renderSubscriberBadge(true)
                binding.subscribeActionButton.hide()
            }
        }
    }


    /**
     * Fills in the account name and the status panel. A null status hides the whole panel and
     * leaves accountName with null text.
     */
    private fun renderSubscriptionStatus(uiState: State.Result) {
        val status = uiState.subscriptionStatus
        binding.accountName.text = status?.idTitle
        val layoutSubscriptionStatus = binding.layoutSubscriptionStatus
        if (status == null) {
            layoutSubscriptionStatus.root.hide()
            return
        }
        layoutSubscriptionStatus.subscriptionStatus.text = status.subscriptionStatus
        layoutSubscriptionStatus.subscriptionMeta.text = status.subscriptionMeta
        // For a SubscriptionStatusItem, isResumable swaps the status text and meta for the
        // gmoWarningIcon and gmoWarningText pair, and otherwise does the reverse.
        if (status is SubscriptionItem.SubscriptionStatusItem) {
            if (status.isResumable()) {
                layoutSubscriptionStatus.gmoWarningIcon.show()
                layoutSubscriptionStatus.gmoWarningText.show()

                layoutSubscriptionStatus.subscriptionStatus.hide()
                layoutSubscriptionStatus.subscriptionMeta.hide()
            } else {
                layoutSubscriptionStatus.gmoWarningIcon.hide()
                layoutSubscriptionStatus.gmoWarningText.hide()

                layoutSubscriptionStatus.subscriptionStatus.show()
                layoutSubscriptionStatus.subscriptionMeta.show()
            }
        } else {

            // Other status types show the status text only when it is non-empty, and hide
            // gmoWarningIcon.
            layoutSubscriptionStatus.subscriptionStatus.setVisible(
                status.subscriptionStatus.isNotEmpty()
            )
            layoutSubscriptionStatus.gmoWarningIcon.hide()

        }
        // This runs after both branches, so it replaces the subscriptionMeta visibility set above:
        // meta shows exactly when its text is non-empty.
        layoutSubscriptionStatus.subscriptionMeta.setVisible(status.subscriptionMeta.isNotEmpty())
        // The root is shown again on every non-null bind, since an earlier bind with a null status
        // may have hidden it.
        layoutSubscriptionStatus.root.show()
    }
}
