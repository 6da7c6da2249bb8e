/*
 * Maps the view_my_page_header layout onto typed fields: fourteen child views plus one nested
 * SubscriptionStatusBinding, all under a ConstraintLayout root. inflate builds the tree and passes
 * its root to bind, which is the only code here that checks the views exist. bind walks the
 * fifteen ids in a fixed order, with one nested if per lookup. It either returns a new binding
 * from the innermost branch or falls out and throws a NullPointerException naming the first absent
 * id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanretix.android.raltenia.R;

public final class MyPageHeaderBinding implements ViewBinding {
        @NonNull
        public final ConstraintLayout rootView;

        /**
         * accountName and labelAccount are separate TextViews from account_name and label_account,
         * and they are the first and second ids bind checks.
         */
        @NonNull
        public final TextView accountName;

        @NonNull
        public final TextView labelAccount;

        /**
         * Filled from layout_my_page_coldStart, an id with a capital S; the four
         * my_page_coldStart_btn fields below use the same spelling.
         */
        @NonNull
        public final ConstraintLayout layoutMyPageColdStart;

        @NonNull
        public final ConstraintLayout layoutMyPageHeader;

        /**
         * A nested binding, not a view. bind hands the layout_subscription_status view to
         * SubscriptionStatusBinding.bind and keeps the result, so that layout's own views are
         * reached through this field.
         */
        @NonNull
        public final SubscriptionStatusBinding layoutSubscriptionStatus;

        @NonNull
        public final ConstraintLayout myPageColdStartBtn;

        @NonNull
        public final TextView myPageColdStartBtnDescription;

        @NonNull
        public final ImageView myPageColdStartBtnImage;

        @NonNull
        public final TextView myPageColdStartBtnTitle;

        @NonNull
        public final ImageView profileIcon;

        @NonNull
        public final TextView setting;

        @NonNull
        public final ConstraintLayout settingButton;

        @NonNull
        public final ImageView settingIcon;

        /**
         * subscribeActionButton and subscribeActionTitle come from the last two ids bind checks,
         * so their absence is reported only when all thirteen earlier lookups succeed.
         */
        @NonNull
        public final ConstraintLayout subscribeActionButton;

        @NonNull
        public final TextView subscribeActionTitle;

        public MyPageHeaderBinding(@NonNull ConstraintLayout rootView,
                                    @NonNull TextView accountName,
                                    @NonNull TextView labelAccount,
                                    @NonNull ConstraintLayout layoutMyPageColdStart,
                                    @NonNull ConstraintLayout layoutMyPageHeader,
                                    @NonNull SubscriptionStatusBinding layoutSubscriptionStatus,
                                    @NonNull ConstraintLayout myPageColdStartBtn,
                                    @NonNull TextView myPageColdStartBtnDescription,
                                    @NonNull ImageView myPageColdStartBtnImage,
                                    @NonNull TextView myPageColdStartBtnTitle,
                                    @NonNull ImageView profileIcon,
                                    @NonNull TextView setting,
                                    @NonNull ConstraintLayout settingButton,
                                    @NonNull ImageView settingIcon,
                                    @NonNull ConstraintLayout subscribeActionButton,
                                    @NonNull TextView subscribeActionTitle) {
                this.rootView = rootView;
                this.accountName = accountName;
                this.labelAccount = labelAccount;
                this.layoutMyPageColdStart = layoutMyPageColdStart;
                this.layoutMyPageHeader = layoutMyPageHeader;
                this.layoutSubscriptionStatus = layoutSubscriptionStatus;
                this.myPageColdStartBtn = myPageColdStartBtn;
                this.myPageColdStartBtnDescription = myPageColdStartBtnDescription;
                this.myPageColdStartBtnImage = myPageColdStartBtnImage;
                this.myPageColdStartBtnTitle = myPageColdStartBtnTitle;
                this.profileIcon = profileIcon;
                this.setting = setting;
                this.settingButton = settingButton;
                this.settingIcon = settingIcon;
                this.subscribeActionButton = subscribeActionButton;
                this.subscribeActionTitle = subscribeActionTitle;
        }

        @Override
        @NonNull
        public ConstraintLayout getRoot() {
                // Returns the view passed to bind, already cast to ConstraintLayout there.
                return rootView;
        }

        @NonNull
        public static MyPageHeaderBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent, boolean attachToParent) {
                // Passing parent with false lets the inflater take layout params from parent
                // without adding the view. The view is added below only when attachToParent is
                // true, and then parent must be non-null, or addView throws NullPointerException.
                View root = inflater.inflate(R.layout.view_my_page_header, parent, false);
                if (attachToParent) {
                        parent.addView(root);
                }
                // bind does every lookup, so a layout lacking a required id makes inflate throw
                // too, after the view may already have been added to parent.
                return bind(root);
        }

        /**
         * Accepts any view whose tree holds the fifteen ids; it does not check which layout
         * produced it.
         */
        @NonNull
        public static MyPageHeaderBinding bind(@NonNull View rootView) {
                // id holds the resource id of the lookup in progress and is read only on the
                // failure path after the block.
                int id;
                missingId:
                {
                        // The first null lookup decides the message. With both account_name and
                        // setting absent, id stays R.id.account_name, the search stops there, and
                        // only account_name is named.
                        id = R.id.account_name;
                        TextView accountName = ViewBindings.findChildViewById(rootView, R.id.account_name);
                        if (accountName != null) {
                                id = R.id.label_account;
                                TextView labelAccount = ViewBindings.findChildViewById(rootView, R.id.label_account);
                                if (labelAccount != null) {
                                        id = R.id.layout_my_page_coldStart;
                                        // Assigning to ConstraintLayout casts the found view. A
                                        // view of another class under this id throws
                                        // ClassCastException instead of reaching the missing-view
                                        // path, and id plays no part in that error.
                                        ConstraintLayout layoutMyPageColdStart = ViewBindings.findChildViewById(rootView, R.id.layout_my_page_coldStart);
                                        if (layoutMyPageColdStart != null) {
                                                id = R.id.layout_my_page_header;
                                                ConstraintLayout layoutMyPageHeader = ViewBindings.findChildViewById(rootView, R.id.layout_my_page_header);
                                                if (layoutMyPageHeader != null) {
                                                        id = R.id.layout_subscription_status;
                                                        // Kept as a plain View because it is passed to
                                                        // SubscriptionStatusBinding.bind rather than stored.
                                                        View layoutSubscriptionStatus = ViewBindings.findChildViewById(rootView, R.id.layout_subscription_status);
                                                        if (layoutSubscriptionStatus != null) {
                                                                // That bind runs before the ten remaining lookups,
                                                                // so anything it throws surfaces ahead of a
                                                                // missing-view error for later ids such as
                                                                // profile_icon.
                                                                SubscriptionStatusBinding binding_layoutSubscriptionStatus = SubscriptionStatusBinding.bind(layoutSubscriptionStatus);
                                                                // Four my_page_coldStart_btn lookups follow. A null
                                                                // at my_page_coldStart_btn_image, say, leaves id as
                                                                // R.id.my_page_coldStart_btn_image after seven
                                                                // lookups have succeeded.
                                                                id = R.id.my_page_coldStart_btn;
                                                                ConstraintLayout myPageColdStartBtn = ViewBindings.findChildViewById(rootView, R.id.my_page_coldStart_btn);
                                                                if (myPageColdStartBtn != null) {
                                                                        id = R.id.my_page_coldStart_btn_description;
                                                                        TextView myPageColdStartBtnDescription = ViewBindings.findChildViewById(rootView, R.id.my_page_coldStart_btn_description);
                                                                        if (myPageColdStartBtnDescription != null) {
                                                                                id = R.id.my_page_coldStart_btn_image;
                                                                                ImageView myPageColdStartBtnImage = ViewBindings.findChildViewById(rootView, R.id.my_page_coldStart_btn_image);
                                                                                if (myPageColdStartBtnImage != null) {
                                                                                        id = R.id.my_page_coldStart_btn_title;
                                                                                        TextView myPageColdStartBtnTitle = ViewBindings.findChildViewById(rootView, R.id.my_page_coldStart_btn_title);
                                                                                        if (myPageColdStartBtnTitle != null) {
                                                                                                // If profile_icon alone is absent, id becomes
                                                                                                // R.id.profile_icon and none of the five ids after
                                                                                                // it is searched.
                                                                                                id = R.id.profile_icon;
                                                                                                ImageView profileIcon = ViewBindings.findChildViewById(rootView, R.id.profile_icon);
                                                                                                if (profileIcon != null) {
                                                                                                        // setting, setting_button and setting_icon are three
                                                                                                        // separate ids, bound in that order to a TextView, a
                                                                                                        // ConstraintLayout and an ImageView.
                                                                                                        id = R.id.setting;
                                                                                                        TextView setting = ViewBindings.findChildViewById(rootView, R.id.setting);
                                                                                                        if (setting != null) {
                                                                                                                id = R.id.setting_button;
                                                                                                                ConstraintLayout settingButton = ViewBindings.findChildViewById(rootView, R.id.setting_button);
                                                                                                                if (settingButton != null) {
                                                                                                                        id = R.id.setting_icon;
                                                                                                                        ImageView settingIcon = ViewBindings.findChildViewById(rootView, R.id.setting_icon);
                                                                                                                        if (settingIcon != null) {
                                                                                                                                id = R.id.subscribe_action_button;
                                                                                                                                ConstraintLayout subscribeActionButton = ViewBindings.findChildViewById(rootView, R.id.subscribe_action_button);
                                                                                                                                if (subscribeActionButton != null) {
                                                                                                                                        // A non-null result for this last lookup is the only
                                                                                                                                        // way out of the block without an exception.
                                                                                                                                        id = R.id.subscribe_action_title;
                                                                                                                                        TextView subscribeActionTitle = ViewBindings.findChildViewById(rootView, R.id.subscribe_action_title);
                                                                                                                                        if (subscribeActionTitle != null) {
                                                                                                                                                // rootView is cast only here, after every child was
                                                                                                                                                // found, and a root that is not a ConstraintLayout
                                                                                                                                                // throws ClassCastException. Arguments are
                                                                                                                                                // positional, in the constructor's order, which is
                                                                                                                                                // alphabetical by field name. Several share a type,
                                                                                                                                                // so a swapped pair of TextViews would still compile
                                                                                                                                                // and bind the wrong views.
                                                                                                                                                return new MyPageHeaderBinding((ConstraintLayout) rootView,
                                                                                                                                                        accountName, labelAccount, layoutMyPageColdStart,
                                                                                                                                                        layoutMyPageHeader, binding_layoutSubscriptionStatus,
                                                                                                                                                        myPageColdStartBtn, myPageColdStartBtnDescription,
                                                                                                                                                        myPageColdStartBtnImage, myPageColdStartBtnTitle,
                                                                                                                                                        profileIcon, setting, settingButton,
                                                                                                                                                        settingIcon, subscribeActionButton,
                                                                                                                                                        subscribeActionTitle);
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
