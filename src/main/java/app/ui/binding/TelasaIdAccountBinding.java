/*
 * Turns a view tree into typed references. inflate inflates the fragment layout and passes its
 * root to bind, which checks eight required ids in a fixed order and constructs the binding from
 * the innermost branch. Any absent id makes control fall out of the labeled block to a
 * NullPointerException naming the first one missing, so nothing is stored on failure.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanretix.android.raltenia.R;

/**
 * Binds fragment_telasa_id_account. Its loading section is wrapped in an LoadingBinding;
 * the other seven views are direct fields.
 */
public final class TelasaIdAccountBinding implements ViewBinding {
        @NonNull
        public final ConstraintLayout rootView;

        @NonNull
        public final TextView accountInfo;

        @NonNull
        public final TextView changePassword;

        /**
         * This is the androidx.cardview CardView; a view under change_password_block that does not
         * extend it fails the cast in bind with ClassCastException.
         */
        @NonNull
        public final CardView changePasswordBlock;

        @NonNull
        public final ImageView chevronRight;

        @NonNull
        public final TextView email;

        @NonNull
        public final CardView emailBlock;

        @NonNull
        public final TextView emailField;

        /**
         * Holds the result of LoadingBinding.bind, not the raw view, so the loading section's own
         * views are reached through it.
         */
        @NonNull
        public final LoadingBinding telaseIdAccountLayoutLoading;

        public TelasaIdAccountBinding(@NonNull ConstraintLayout rootView, @NonNull TextView accountInfo,
                                       @NonNull TextView changePassword, @NonNull CardView changePasswordBlock,
                                       @NonNull ImageView chevronRight, @NonNull TextView email, @NonNull CardView emailBlock,
                                       @NonNull TextView emailField, @NonNull LoadingBinding telaseIdAccountLayoutLoading) {
                this.rootView = rootView;
                this.accountInfo = accountInfo;
                this.changePassword = changePassword;
                this.changePasswordBlock = changePasswordBlock;
                this.chevronRight = chevronRight;
                this.email = email;
                this.emailBlock = emailBlock;
                this.emailField = emailField;
                this.telaseIdAccountLayoutLoading = telaseIdAccountLayoutLoading;
        }

        @Override
        @NonNull
        public ConstraintLayout getRoot() {
                return rootView;
        }

        @NonNull
        public static TelasaIdAccountBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent, boolean attachToParent) {
                // Passing parent with false lets the inflater give the root layout params from
                // parent without attaching it. Attaching happens below and needs a non-null
                // parent, or addView throws NullPointerException.
                View root = inflater.inflate(R.layout.fragment_telasa_id_account, parent, false);
                if (attachToParent) {
                        parent.addView(root);
                }
                // If bind throws, the view has already been inflated and, with attachToParent
                // true, already added to parent.
                return bind(root);
        }

        @NonNull
        public static TelasaIdAccountBinding bind(@NonNull View rootView) {
                // id holds the resource id of the lookup in progress and is read only on the
                // failure path after the block.
                int id;
                missingId:
                {
                        // Each lookup sets id first, so a null result, which skips the nested ifs
                        // below it, leaves id naming that view. With account_info present but
                        // email absent, id stops at R.id.email, and email_block and email_field
                        // are never searched.
                        id = R.id.account_info;
                        TextView accountInfo = ViewBindings.findChildViewById(rootView, R.id.account_info);
                        if (accountInfo != null) {
                                id = R.id.change_password;
                                TextView changePassword = ViewBindings.findChildViewById(rootView, R.id.change_password);
                                if (changePassword != null) {
                                        id = R.id.change_password_block;
                                        // Assigning to CardView casts the found view. A mismatched
                                        // class throws ClassCastException here, outside the
                                        // missing-view path, so id plays no part in that error.
                                        CardView changePasswordBlock = ViewBindings.findChildViewById(rootView, R.id.change_password_block);
                                        if (changePasswordBlock != null) {
                                                id = R.id.chevron_right;
                                                ImageView chevronRight = ViewBindings.findChildViewById(rootView, R.id.chevron_right);
                                                if (chevronRight != null) {
                                                        id = R.id.email;
                                                        TextView email = ViewBindings.findChildViewById(rootView, R.id.email);
                                                        if (email != null) {
                                                                id = R.id.email_block;
                                                                CardView emailBlock = ViewBindings.findChildViewById(rootView, R.id.email_block);
                                                                if (emailBlock != null) {
                                                                        id = R.id.email_field;
                                                                        // email_field and email are separate ids bound to
                                                                        // two different TextViews. This is the seventh
                                                                        // lookup, run only after the six above have
                                                                        // succeeded.
                                                                        TextView emailField = ViewBindings.findChildViewById(rootView, R.id.email_field);
                                                                        if (emailField != null) {
                                                                                id = R.id.telase_id_account_layout_loading;
                                                                                // Fetched as a plain View for LoadingBinding.
                                                                                // This is the last lookup, so anything its bind
                                                                                // throws comes only after every other view here was
                                                                                // found.
                                                                                View telaseIdAccountLayoutLoading = ViewBindings.findChildViewById(rootView, R.id.telase_id_account_layout_loading);
                                                                                if (telaseIdAccountLayoutLoading != null) {
                                                                                        LoadingBinding binding_telaseIdAccountLayoutLoading = LoadingBinding.bind(telaseIdAccountLayoutLoading);
                                                                                        // rootView is cast only here, after every lookup and
                                                                                        // the nested bind have succeeded, and a root that is
                                                                                        // not a ConstraintLayout throws ClassCastException.
                                                                                        // Arguments follow the constructor's parameter
                                                                                        // order.
                                                                                        return new TelasaIdAccountBinding((ConstraintLayout) rootView,
                                                                                                accountInfo, changePassword, changePasswordBlock, chevronRight, email,
                                                                                                emailBlock, emailField, binding_telaseIdAccountLayoutLoading);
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
