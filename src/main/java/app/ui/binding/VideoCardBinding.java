/*
 * Holds typed references to a video card: name and sub-info labels, two image views, a progress
 * bar and a constraint Barrier. It has no inflate, so it binds a tree built elsewhere;
 * MainActivityBinding uses it for two different included cards. bind looks up the six children by
 * id in order and builds the holder, or throws naming the first missing id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanretix.android.raltenia.R;

public final class VideoCardBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView labelName;

    @NonNull
    public final TextView labelSubInfo;

    /**
     * Barrier is a ConstraintLayout helper that extends View, so it is found by id like any other
     * child.
     */
    @NonNull
    public final Barrier miniControllerButtonBarrier;

    @NonNull
    public final ProgressBar loadingView;

    @NonNull
    public final ImageView miniControllerButton;

    @NonNull
    public final ImageView thumbnail;

    /**
     * Stores each argument as given with no checks; only bind guarantees that every field refers
     * to a view that was found.
     */
    public VideoCardBinding(@NonNull ConstraintLayout rootView, @NonNull TextView labelName,
            @NonNull TextView labelSubInfo, @NonNull Barrier miniControllerButtonBarrier,
            @NonNull ProgressBar loadingView, @NonNull ImageView miniControllerButton,
            @NonNull ImageView thumbnail) {
        this.rootView = rootView;
        this.labelName = labelName;
        this.labelSubInfo = labelSubInfo;
        this.miniControllerButtonBarrier = miniControllerButtonBarrier;
        this.loadingView = loadingView;
        this.miniControllerButton = miniControllerButton;
        this.thumbnail = thumbnail;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VideoCardBinding bind(@NonNull View rootView) {
        // Looks up each required child view; a missing one aborts with its resource name.
        int id;
        missingId: {
            id = R.id.label_name;
            TextView labelName = ViewBindings.findChildViewById(rootView, id);
            if (labelName == null) {
                break missingId;
            }

            id = R.id.label_sub_info;
            TextView labelSubInfo = ViewBindings.findChildViewById(rootView, id);
            if (labelSubInfo == null) {
                break missingId;
            }

            id = R.id.mini_controller_button_barrier;
            Barrier miniControllerButtonBarrier = ViewBindings.findChildViewById(rootView, id);
            if (miniControllerButtonBarrier == null) {
                break missingId;
            }

            id = R.id.view_loading_view;
            // The result type comes from the assignment, so a non-ProgressBar under this id throws
            // ClassCastException instead of taking the missing-id path.
            ProgressBar loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingId;
            }

            id = R.id.view_mini_controller_btn;
            ImageView miniControllerButton = ViewBindings.findChildViewById(rootView, id);
            if (miniControllerButton == null) {
                break missingId;
            }

            id = R.id.view_thumbnail;
            ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
            if (thumbnail == null) {
                break missingId;
            }

            // Requires the card root to be a ConstraintLayout; another root type throws
            // ClassCastException.
            return new VideoCardBinding((ConstraintLayout) rootView, labelName, labelSubInfo,
                    miniControllerButtonBarrier, loadingView, miniControllerButton, thumbnail);
        }
        // Ids are tried alphabetically by resource name, so if both label_sub_info and
        // view_thumbnail are absent, the message names only label_sub_info.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
