/*
 * Maps a subscription status view tree onto typed fields under a ConstraintLayout root. There is
 * no inflate here: an existing view is passed to bind, as MyPageHeaderBinding.bind does with its
 * layout_subscription_status child. bind treats account_type as optional and the other five ids as
 * required, throwing for the first required one that is absent.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanretix.android.raltenia.R;

public final class SubscriptionStatusBinding implements ViewBinding {
        @NonNull
        public final ConstraintLayout rootView;

        @Nullable
        public final TextView accountType;

        @NonNull
        public final TextView amazonSubscriptionHintText;

        @NonNull
        public final ImageView gmoWarningIcon;

        @NonNull
        public final TextView gmoWarningText;

        @NonNull
        public final TextView subscriptionMeta;

        @NonNull
        public final TextView subscriptionStatus;

        /**
         * accountType may be null, as its annotation says. The other references are stored
         * unchecked, relying on bind having found them.
         */
        public SubscriptionStatusBinding(@NonNull ConstraintLayout rootView,
                                          @Nullable TextView accountType,
                                          @NonNull TextView amazonSubscriptionHintText,
                                          @NonNull ImageView gmoWarningIcon,
                                          @NonNull TextView gmoWarningText,
                                          @NonNull TextView subscriptionMeta,
                                          @NonNull TextView subscriptionStatus) {
                this.rootView = rootView;
                this.accountType = accountType;
                this.amazonSubscriptionHintText = amazonSubscriptionHintText;
                this.gmoWarningIcon = gmoWarningIcon;
                this.gmoWarningText = gmoWarningText;
                this.subscriptionMeta = subscriptionMeta;
                this.subscriptionStatus = subscriptionStatus;
        }

        @Override
        @NonNull
        public ConstraintLayout getRoot() {
                return rootView;
        }

        @NonNull
        public static SubscriptionStatusBinding bind(@NonNull View rootView) {
                int id;
                missingId:
                {
                        // There is no id assignment or null check here, so an absent account_type
                        // does not stop the search and reaches the constructor as null. A view of
                        // another class under this id still throws ClassCastException.
                        TextView accountType = ViewBindings.findChildViewById(rootView, R.id.account_type);

                        // id is first set here, so when the failure path runs it names a required
                        // view; account_type can never appear in the message.
                        id = R.id.amazon_subscription_hint_text;
                        TextView amazonSubscriptionHintText = ViewBindings.findChildViewById(rootView, R.id.amazon_subscription_hint_text);
                        if (amazonSubscriptionHintText != null) {
                                id = R.id.gmo_warning_icon;
                                ImageView gmoWarningIcon = ViewBindings.findChildViewById(rootView, R.id.gmo_warning_icon);
                                if (gmoWarningIcon != null) {
                                        id = R.id.gmo_warning_text;
                                        TextView gmoWarningText = ViewBindings.findChildViewById(rootView, R.id.gmo_warning_text);
                                        if (gmoWarningText != null) {
                                                id = R.id.subscription_meta;
                                                // If subscription_meta alone is absent, the three
                                                // lookups before it succeed, id is
                                                // R.id.subscription_meta, and subscription_status is
                                                // never searched.
                                                TextView subscriptionMeta = ViewBindings.findChildViewById(rootView, R.id.subscription_meta);
                                                if (subscriptionMeta != null) {
                                                        id = R.id.subscription_status;
                                                        TextView subscriptionStatus = ViewBindings.findChildViewById(rootView, R.id.subscription_status);
                                                        if (subscriptionStatus != null) {
                                                                // The root is cast only after all five required
                                                                // lookups succeed, and a root that is not a
                                                                // ConstraintLayout throws ClassCastException here.
                                                                return new SubscriptionStatusBinding((ConstraintLayout) rootView,
                                                                        accountType, amazonSubscriptionHintText, gmoWarningIcon,
                                                                        gmoWarningText, subscriptionMeta, subscriptionStatus);
                                                        }
                                                }
                                        }
                                }
                        }
                }
                // getResourceName gives the full package:type/entry name of the missing id. An id
                // unknown to these Resources throws Resources.NotFoundException instead.
                String missingId = rootView.getResources().getResourceName(id);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
}
