/*
 * Holds typed references to the views of the subscription page layout: the toolbar, a scroll
 * container, many text sections and links, and two included sub-layouts wrapped in their own
 * binding classes. inflate builds the tree and passes it to bind, which looks up sixteen required
 * children by id, one after another. The holder is built only when every lookup succeeds. The
 * first failed lookup ends the search and throws with that view's resource name, so a holder is
 * never built with a missing view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanretix.android.raltenia.R;

public final class OpenIdSubscriptionBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Field names do not always match resource names; this one reads the id
     * animation_content_information_section, and error messages use the resource name, not the
     * field name.
     */
    @NonNull
    public final TextView animationContentInformation;

    @NonNull
    public final TextView freeTrialInformation;

    @NonNull
    public final View generalInformationBackground;

    @NonNull
    public final TextView helpPageLinkText;

    @NonNull
    public final TextView limitedContentInformation;

    @NonNull
    public final Toolbar openIdSubscriptionAppBar;

    @NonNull
    public final TextView specifiedCommercialTransactionActLinkText;

    /**
     * Included layouts are exposed through their own binding classes, so callers reach their
     * children through these holders rather than through raw views.
     */
    @NonNull
    public final SubscribeCardBinding subscriptionButtonLayout;

    @NonNull
    public final LoadingBinding subscriptionLoadingLayout;

    /**
     * Typed as ScrollView, so bind accepts only a ScrollView or a subclass under
     * subscription_page_content.
     */
    @NonNull
    public final ScrollView subscriptionPageContent;

    @NonNull
    public final TextView subscriptionPlanFreeTrialInformation;

    @NonNull
    public final TextView subscriptionPlanTitleAndPrice;

    @NonNull
    public final TextView subscriptionReminder;

    @NonNull
    public final TextView unlimitedPlanWarningContent;

    @NonNull
    public final TextView unlimitedPlanWarningTitle;

    @NonNull
    public final TextView utilizationProtocolLinkText;

    /**
     * Stores each argument as given with no checks of its own; bind is the path that makes sure
     * every field refers to a view that was found.
     */
    public OpenIdSubscriptionBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView animationContentInformation, @NonNull TextView freeTrialInformation,
            @NonNull View generalInformationBackground, @NonNull TextView helpPageLinkText,
            @NonNull TextView limitedContentInformation,
            @NonNull Toolbar openIdSubscriptionAppBar,
            @NonNull TextView specifiedCommercialTransactionActLinkText,
            @NonNull SubscribeCardBinding subscriptionButtonLayout,
            @NonNull LoadingBinding subscriptionLoadingLayout,
            @NonNull ScrollView subscriptionPageContent,
            @NonNull TextView subscriptionPlanFreeTrialInformation,
            @NonNull TextView subscriptionPlanTitleAndPrice,
            @NonNull TextView subscriptionReminder,
            @NonNull TextView unlimitedPlanWarningContent,
            @NonNull TextView unlimitedPlanWarningTitle,
            @NonNull TextView utilizationProtocolLinkText) {
        this.rootView = rootView;
        this.animationContentInformation = animationContentInformation;
        this.freeTrialInformation = freeTrialInformation;
        this.generalInformationBackground = generalInformationBackground;
        this.helpPageLinkText = helpPageLinkText;
        this.limitedContentInformation = limitedContentInformation;
        this.openIdSubscriptionAppBar = openIdSubscriptionAppBar;
        this.specifiedCommercialTransactionActLinkText = specifiedCommercialTransactionActLinkText;
        this.subscriptionButtonLayout = subscriptionButtonLayout;
        this.subscriptionLoadingLayout = subscriptionLoadingLayout;
        this.subscriptionPageContent = subscriptionPageContent;
        this.subscriptionPlanFreeTrialInformation = subscriptionPlanFreeTrialInformation;
        this.subscriptionPlanTitleAndPrice = subscriptionPlanTitleAndPrice;
        this.subscriptionReminder = subscriptionReminder;
        this.unlimitedPlanWarningContent = unlimitedPlanWarningContent;
        this.unlimitedPlanWarningTitle = unlimitedPlanWarningTitle;
        this.utilizationProtocolLinkText = utilizationProtocolLinkText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OpenIdSubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root takes no layout params from a container and is not
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OpenIdSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attachToRoot false gives the root layout params that suit the
        // parent while leaving attachment to the step below.
        View root = inflater.inflate(R.layout.activity_open_id_subscription, parent, false);
        // A true attachToParent with a null parent throws NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OpenIdSubscriptionBinding bind(@NonNull View rootView) {
        // Looks up each required child view; a missing one aborts with its resource name.
        int id;
        // Every break leaves this labelled block with id set to the failed lookup; a full pass
        // returns from inside the block, so the code after it runs only on failure.
        missingId: {
            id = R.id.animation_content_information_section;
            // findChildViewById searches below rootView and returns null when no view has the id.
            TextView animationContentInformation = ViewBindings.findChildViewById(rootView, id);
            if (animationContentInformation == null) {
                break missingId;
            }

            id = R.id.free_trial_information_section;
            TextView freeTrialInformation = ViewBindings.findChildViewById(rootView, id);
            if (freeTrialInformation == null) {
                break missingId;
            }

            id = R.id.general_information_background;
            View generalInformationBackground = ViewBindings.findChildViewById(rootView, id);
            if (generalInformationBackground == null) {
                break missingId;
            }

            id = R.id.help_page_link_text;
            TextView helpPageLinkText = ViewBindings.findChildViewById(rootView, id);
            if (helpPageLinkText == null) {
                break missingId;
            }

            id = R.id.limited_content_information_section;
            TextView limitedContentInformation = ViewBindings.findChildViewById(rootView, id);
            if (limitedContentInformation == null) {
                break missingId;
            }

            id = R.id.open_id_subscription_app_bar;
            // The result type comes from the assignment, so a view of another class under this id
            // fails with ClassCastException rather than taking the missing-id path.
            Toolbar openIdSubscriptionAppBar = ViewBindings.findChildViewById(rootView, id);
            if (openIdSubscriptionAppBar == null) {
                break missingId;
            }

            id = R.id.specified_commercial_transaction_act_link_text;
            TextView specifiedCommercialTransactionActLinkText = ViewBindings.findChildViewById(rootView, id);
            if (specifiedCommercialTransactionActLinkText == null) {
                break missingId;
            }

            id = R.id.subscription_button_layout;
            View subscriptionButtonLayout = ViewBindings.findChildViewById(rootView, id);
            if (subscriptionButtonLayout == null) {
                break missingId;
            }
            // The include is wrapped as soon as it is found, so an exception from its binding
            // class surfaces before the later lookups run.
            SubscribeCardBinding binding_subscriptionButtonLayout = SubscribeCardBinding.bind(subscriptionButtonLayout);

            id = R.id.subscription_loading_layout;
            View subscriptionLoadingLayout = ViewBindings.findChildViewById(rootView, id);
            if (subscriptionLoadingLayout == null) {
                break missingId;
            }
            // The loading include follows the same find-then-wrap step under its own id.
            LoadingBinding binding_subscriptionLoadingLayout = LoadingBinding.bind(subscriptionLoadingLayout);

            id = R.id.subscription_page_content;
            ScrollView subscriptionPageContent = ViewBindings.findChildViewById(rootView, id);
            if (subscriptionPageContent == null) {
                break missingId;
            }

            id = R.id.subscription_plan_free_trial_information;
            TextView subscriptionPlanFreeTrialInformation = ViewBindings.findChildViewById(rootView, id);
            if (subscriptionPlanFreeTrialInformation == null) {
                break missingId;
            }

            id = R.id.subscription_plan_title_and_price;
            TextView subscriptionPlanTitleAndPrice = ViewBindings.findChildViewById(rootView, id);
            if (subscriptionPlanTitleAndPrice == null) {
                break missingId;
            }

            id = R.id.subscription_reminder;
            TextView subscriptionReminder = ViewBindings.findChildViewById(rootView, id);
            if (subscriptionReminder == null) {
                break missingId;
            }

            id = R.id.unlimited_plan_warning_content;
            TextView unlimitedPlanWarningContent = ViewBindings.findChildViewById(rootView, id);
            if (unlimitedPlanWarningContent == null) {
                break missingId;
            }

            id = R.id.unlimited_plan_warning_title;
            TextView unlimitedPlanWarningTitle = ViewBindings.findChildViewById(rootView, id);
            if (unlimitedPlanWarningTitle == null) {
                break missingId;
            }

            id = R.id.utilization_protocol_link_text;
            TextView utilizationProtocolLinkText = ViewBindings.findChildViewById(rootView, id);
            if (utilizationProtocolLinkText == null) {
                break missingId;
            }

            // Requires the layout root to be a ConstraintLayout; another root type throws
            // ClassCastException.
            return new OpenIdSubscriptionBinding((ConstraintLayout) rootView,
                    animationContentInformation, freeTrialInformation, generalInformationBackground,
                    helpPageLinkText, limitedContentInformation, openIdSubscriptionAppBar,
                    specifiedCommercialTransactionActLinkText, binding_subscriptionButtonLayout,
                    binding_subscriptionLoadingLayout, subscriptionPageContent,
                    subscriptionPlanFreeTrialInformation, subscriptionPlanTitleAndPrice,
                    subscriptionReminder, unlimitedPlanWarningContent, unlimitedPlanWarningTitle,
                    utilizationProtocolLinkText);
        }
        // Ids are tried in alphabetical order of resource name, so if both subscription_reminder
        // and utilization_protocol_link_text are absent, the message names only
        // subscription_reminder.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view is reported as a NullPointerException carrying the resource name, not as
        // a null return.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
