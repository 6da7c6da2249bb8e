/*
 * Maps the fragment_subscription_flow layout onto eighteen typed child views under a
 * ConstraintLayout root: a toolbar, a scroll view, a ConstraintLayout, four ImageViews and eleven
 * TextViews. inflate builds the tree and passes its root to bind, which looks the ids up in
 * alphabetical order with one nested if per lookup. Only when all eighteen are found does bind
 * cast the root and call the constructor. Otherwise control falls out of the labeled block, a
 * NullPointerException names the first absent id, and no binding is created from the views already
 * found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanretix.android.raltenia.R;

public final class SubscriptionFlowBinding implements ViewBinding {
        @NonNull
        public final ConstraintLayout rootView;

        /**
         * Field order from here to textSubscribeStepTwoIcon matches both the constructor
         * parameters and the lookup order in bind, alphabetical by name.
         */
        @NonNull
        public final ConstraintLayout generalInformationBackground;

        /**
         * One of four ImageView fields. bind's assignment casts the found view to ImageView, so
         * payment_method_icon must be an ImageView or a subclass.
         */
        @NonNull
        public final ImageView paymentMethodIcon;

        @NonNull
        public final ImageView priceTrialIcon;

        @NonNull
        public final ImageView subscribeIcon;

        @NonNull
        public final ImageView subscribeReminderIcon;

        /**
         * Typed TextView, as are the other two step fields below it, so bind casts the views under
         * these ids to TextView; an ImageView there would throw ClassCastException.
         */
        @NonNull
        public final TextView subscribeStepOneIcon;

        @NonNull
        public final TextView subscribeStepThreeIcon;

        @NonNull
        public final TextView subscribeStepTwoIcon;

        @NonNull
        public final TextView subscribeUnlimitedPlanInformation;

        /**
         * This is androidx.appcompat.widget.Toolbar, not the platform android.widget.Toolbar; a
         * platform Toolbar under subscription_app_bar would fail the cast in bind.
         */
        @NonNull
        public final Toolbar subscriptionAppBar;

        /**
         * This is android.widget.ScrollView; a view that does not extend it, such as androidx
         * NestedScrollView, would fail the cast in bind.
         */
        @NonNull
        public final ScrollView subscriptionPageContent;

        @NonNull
        public final TextView subscriptionPlanInformation;

        @NonNull
        public final TextView subscriptionPlanTitleAndPrice;

        @NonNull
        public final TextView subscriptionReminder;

        @NonNull
        public final TextView textPaymentMethod;

        @NonNull
        public final TextView textSubscribeStepOneIcon;

        /**
         * Filled from text_subscribe_step_three. Unlike its two neighbours, neither this id nor
         * this field ends in icon.
         */
        @NonNull
        public final TextView textSubscribeStepThree;

        /**
         * The last field and the last id bind checks, coming right after
         * text_subscribe_step_three.
         */
        @NonNull
        public final TextView textSubscribeStepTwoIcon;

        /**
         * Stores the nineteen references as given, with no null checks; only bind enforces that
         * they exist. Eleven parameters are TextViews and four are ImageViews, so a swapped pair
         * of the same type still compiles and silently binds the wrong views.
         */
        public SubscriptionFlowBinding(@NonNull ConstraintLayout rootView,
                                        @NonNull ConstraintLayout generalInformationBackground,
                                        @NonNull ImageView paymentMethodIcon,
                                        @NonNull ImageView priceTrialIcon,
                                        @NonNull ImageView subscribeIcon,
                                        @NonNull ImageView subscribeReminderIcon,
                                        @NonNull TextView subscribeStepOneIcon,
                                        @NonNull TextView subscribeStepThreeIcon,
                                        @NonNull TextView subscribeStepTwoIcon,
                                        @NonNull TextView subscribeUnlimitedPlanInformation,
                                        @NonNull Toolbar subscriptionAppBar,
                                        @NonNull ScrollView subscriptionPageContent,
                                        @NonNull TextView subscriptionPlanInformation,
                                        @NonNull TextView subscriptionPlanTitleAndPrice,
                                        @NonNull TextView subscriptionReminder,
                                        @NonNull TextView textPaymentMethod,
                                        @NonNull TextView textSubscribeStepOneIcon,
                                        @NonNull TextView textSubscribeStepThree,
                                        @NonNull TextView textSubscribeStepTwoIcon) {
                this.rootView = rootView;
                this.generalInformationBackground = generalInformationBackground;
                this.paymentMethodIcon = paymentMethodIcon;
                this.priceTrialIcon = priceTrialIcon;
                this.subscribeIcon = subscribeIcon;
                this.subscribeReminderIcon = subscribeReminderIcon;
                this.subscribeStepOneIcon = subscribeStepOneIcon;
                this.subscribeStepThreeIcon = subscribeStepThreeIcon;
                this.subscribeStepTwoIcon = subscribeStepTwoIcon;
                this.subscribeUnlimitedPlanInformation = subscribeUnlimitedPlanInformation;
                this.subscriptionAppBar = subscriptionAppBar;
                this.subscriptionPageContent = subscriptionPageContent;
                this.subscriptionPlanInformation = subscriptionPlanInformation;
                this.subscriptionPlanTitleAndPrice = subscriptionPlanTitleAndPrice;
                this.subscriptionReminder = subscriptionReminder;
                this.textPaymentMethod = textPaymentMethod;
                this.textSubscribeStepOneIcon = textSubscribeStepOneIcon;
                this.textSubscribeStepThree = textSubscribeStepThree;
                this.textSubscribeStepTwoIcon = textSubscribeStepTwoIcon;
        }

        @Override
        @NonNull
        public ConstraintLayout getRoot() {
                // Returns the root passed to bind, already cast to ConstraintLayout there.
                return rootView;
        }

        /**
         * inflate is for a fresh view tree; bind is for one that already exists.
         */
        @NonNull
        public static SubscriptionFlowBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent, boolean attachToParent) {
                // Passing parent with false lets the inflater give the root layout params from
                // parent without attaching it. Attaching happens below and needs a non-null
                // parent, or addView throws NullPointerException.
                View root = inflater.inflate(R.layout.fragment_subscription_flow, parent, false);
                if (attachToParent) {
                        parent.addView(root);
                }
                // If bind throws, the view has already been inflated and, with attachToParent
                // true, already added to parent.
                return bind(root);
        }

        /**
         * Returns a binding only when all eighteen ids resolve to views of the declared classes
         * and the root is a ConstraintLayout; otherwise it throws.
         */
        @NonNull
        public static SubscriptionFlowBinding bind(@NonNull View rootView) {
                // id holds the resource id of the lookup in progress and is read only on the
                // failure path after the block.
                int id;
                missingId:
                {
                        // Each lookup sets id first. When one returns null and its nested ifs are
                        // skipped, id still names it as control leaves the block.
                        id = R.id.general_information_background;
                        ConstraintLayout generalInformationBackground = ViewBindings.findChildViewById(rootView, R.id.general_information_background);
                        if (generalInformationBackground != null) {
                                id = R.id.payment_method_icon;
                                ImageView paymentMethodIcon = ViewBindings.findChildViewById(rootView, R.id.payment_method_icon);
                                if (paymentMethodIcon != null) {
                                        id = R.id.price_trial_icon;
                                        // With general_information_background and
                                        // payment_method_icon found but price_trial_icon absent,
                                        // id is R.id.price_trial_icon and the other fifteen ids
                                        // are never searched.
                                        ImageView priceTrialIcon = ViewBindings.findChildViewById(rootView, R.id.price_trial_icon);
                                        if (priceTrialIcon != null) {
                                                id = R.id.subscribe_icon;
                                                ImageView subscribeIcon = ViewBindings.findChildViewById(rootView, R.id.subscribe_icon);
                                                if (subscribeIcon != null) {
                                                        id = R.id.subscribe_reminder_icon;
                                                        // subscribe_reminder_icon is the fifth lookup, so if
                                                        // it is absent, none of the step ids or the ids
                                                        // after them is searched.
                                                        ImageView subscribeReminderIcon = ViewBindings.findChildViewById(rootView, R.id.subscribe_reminder_icon);
                                                        if (subscribeReminderIcon != null) {
                                                                id = R.id.subscribe_step_one_icon;
                                                                TextView subscribeStepOneIcon = ViewBindings.findChildViewById(rootView, R.id.subscribe_step_one_icon);
                                                                if (subscribeStepOneIcon != null) {
                                                                        // The order is alphabetical, so step three is
                                                                        // checked before step two. With both
                                                                        // subscribe_step_two_icon and
                                                                        // subscribe_step_three_icon absent, id stops at
                                                                        // R.id.subscribe_step_three_icon and only that id is
                                                                        // named.
                                                                        id = R.id.subscribe_step_three_icon;
                                                                        TextView subscribeStepThreeIcon = ViewBindings.findChildViewById(rootView, R.id.subscribe_step_three_icon);
                                                                        if (subscribeStepThreeIcon != null) {
                                                                                id = R.id.subscribe_step_two_icon;
                                                                                TextView subscribeStepTwoIcon = ViewBindings.findChildViewById(rootView, R.id.subscribe_step_two_icon);
                                                                                if (subscribeStepTwoIcon != null) {
                                                                                        // subscribe_unlimited_plan_information is checked
                                                                                        // ninth, before subscription_app_bar, because
                                                                                        // subscribe sorts before subscription.
                                                                                        id = R.id.subscribe_unlimited_plan_information;
                                                                                        TextView subscribeUnlimitedPlanInformation = ViewBindings.findChildViewById(rootView, R.id.subscribe_unlimited_plan_information);
                                                                                        if (subscribeUnlimitedPlanInformation != null) {
                                                                                                id = R.id.subscription_app_bar;
                                                                                                // The assignment casts to the appcompat Toolbar. A
                                                                                                // view of another class throws ClassCastException
                                                                                                // here, which bypasses the missing-view message, so
                                                                                                // id is not used for that error.
                                                                                                Toolbar subscriptionAppBar = ViewBindings.findChildViewById(rootView, R.id.subscription_app_bar);
                                                                                                if (subscriptionAppBar != null) {
                                                                                                        id = R.id.subscription_page_content;
                                                                                                        // Reached only after the ten lookups above have all
                                                                                                        // succeeded.
                                                                                                        ScrollView subscriptionPageContent = ViewBindings.findChildViewById(rootView, R.id.subscription_page_content);
                                                                                                        if (subscriptionPageContent != null) {
                                                                                                                id = R.id.subscription_plan_information;
                                                                                                                TextView subscriptionPlanInformation = ViewBindings.findChildViewById(rootView, R.id.subscription_plan_information);
                                                                                                                if (subscriptionPlanInformation != null) {
                                                                                                                        id = R.id.subscription_plan_title_and_price;
                                                                                                                        TextView subscriptionPlanTitleAndPrice = ViewBindings.findChildViewById(rootView, R.id.subscription_plan_title_and_price);
                                                                                                                        if (subscriptionPlanTitleAndPrice != null) {
                                                                                                                                // If subscription_reminder alone is absent, thirteen
                                                                                                                                // lookups succeed first and the message names
                                                                                                                                // subscription_reminder; the views already found are
                                                                                                                                // dropped.
                                                                                                                                id = R.id.subscription_reminder;
                                                                                                                                TextView subscriptionReminder = ViewBindings.findChildViewById(rootView, R.id.subscription_reminder);
                                                                                                                                if (subscriptionReminder != null) {
                                                                                                                                        id = R.id.text_payment_method;
                                                                                                                                        // text_payment_method opens the text_ ids and is
                                                                                                                                        // checked only after the fourteen ids that sort
                                                                                                                                        // before it.
                                                                                                                                        TextView textPaymentMethod = ViewBindings.findChildViewById(rootView, R.id.text_payment_method);
                                                                                                                                        if (textPaymentMethod != null) {
                                                                                                                                                // The text_subscribe_step ids follow the same
                                                                                                                                                // alphabetical pattern as the icons above: one, then
                                                                                                                                                // three, then two.
                                                                                                                                                id = R.id.text_subscribe_step_one_icon;
                                                                                                                                                TextView textSubscribeStepOneIcon = ViewBindings.findChildViewById(rootView, R.id.text_subscribe_step_one_icon);
                                                                                                                                                if (textSubscribeStepOneIcon != null) {
                                                                                                                                                        id = R.id.text_subscribe_step_three;
                                                                                                                                                        TextView textSubscribeStepThree = ViewBindings.findChildViewById(rootView, R.id.text_subscribe_step_three);
                                                                                                                                                        if (textSubscribeStepThree != null) {
                                                                                                                                                                id = R.id.text_subscribe_step_two_icon;
                                                                                                                                                                // The eighteenth lookup; a non-null result is the
                                                                                                                                                                // only way out of the block without an exception.
                                                                                                                                                                TextView textSubscribeStepTwoIcon = ViewBindings.findChildViewById(rootView, R.id.text_subscribe_step_two_icon);
                                                                                                                                                                if (textSubscribeStepTwoIcon != null) {
                                                                                                                                                                        // rootView is cast only here, after every child was
                                                                                                                                                                        // found, and a root that is not a ConstraintLayout
                                                                                                                                                                        // throws ClassCastException. Arguments are
                                                                                                                                                                        // positional, in the constructor's order, so adding
                                                                                                                                                                        // a view means adding it at the same position in the
                                                                                                                                                                        // field list, the constructor and this call.
                                                                                                                                                                        return new SubscriptionFlowBinding((ConstraintLayout) rootView,
                                                                                                                                                                                generalInformationBackground, paymentMethodIcon, priceTrialIcon,
                                                                                                                                                                                subscribeIcon, subscribeReminderIcon, subscribeStepOneIcon,
                                                                                                                                                                                subscribeStepThreeIcon, subscribeStepTwoIcon,
                                                                                                                                                                                subscribeUnlimitedPlanInformation, subscriptionAppBar,
                                                                                                                                                                                subscriptionPageContent, subscriptionPlanInformation,
                                                                                                                                                                                subscriptionPlanTitleAndPrice, subscriptionReminder,
                                                                                                                                                                                textPaymentMethod, textSubscribeStepOneIcon,
                                                                                                                                                                                textSubscribeStepThree, textSubscribeStepTwoIcon);
                                                                                                                                                                }
                                                                                                                                                        }
                                                                                                                                                }
                                                                                                                                        }
                                                                                                                                }
                                                                                                                        }
                                                                                                                }
                                                                                                        }
                                                                                                }
                                                                                        }
                                                                                }
                                                                        }
                                                                }
                                                        }
                                                }
                                        }
                                }
                        }
                }
                // Reached whenever a lookup returned null. getResourceName turns id into its full
                // package:type/entry name for the message, and an id unknown to these Resources
                // throws Resources.NotFoundException instead.
                String missingId = rootView.getResources().getResourceName(id);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
}
