/*
 * View binding for the unlimited screen. inflate builds the layout, and bind collects an error
 * view and a loading view, each wrapped in its own binding class, plus the RecyclerView that holds
 * the list. The screen's root ConstraintLayout is exposed through getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanretix.android.raltenia.R;

public final class UnlimitedBinding implements ViewBinding {

    @NonNull
    public final ErrorViewBinding errorView;

    @NonNull
    public final LoadingBinding loadingView;

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final RecyclerView unlimitedContainer;

    @NonNull
    public static UnlimitedBinding bind(@NonNull View view) {
        // Unlike the other bind methods, id is assigned after a lookup fails instead of before it.
        // The outcome is the same, because each failing branch sets id to the view that was
        // missing.
        int id = R.id.error_view;
        View findChildViewById = ViewBindings.findChildViewById(view, R.id.error_view);
        if (findChildViewById != null) {
            // The error view is wrapped immediately, so any failure in ErrorViewBinding.bind
            // happens before the loading view and the list are looked up.
            ErrorViewBinding bind = ErrorViewBinding.bind(findChildViewById);
            View findChildViewById2 = ViewBindings.findChildViewById(view, R.id.loading_view);
            if (findChildViewById2 != null) {
                LoadingBinding bind2 = LoadingBinding.bind(findChildViewById2);
                RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.unlimited_container);
                if (recyclerView != null) {
                    return new UnlimitedBinding((ConstraintLayout) view, bind, bind2, recyclerView);
                }
                // Trace: the error and loading views are found but the list is missing, so id
                // becomes the list id here. If the error view is missing, id keeps its initial
                // error view value.
                id = R.id.unlimited_container;
            } else {
                id = R.id.loading_view;
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static UnlimitedBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // attachToRoot is false, so only layout params come from viewGroup. The addView below
        // needs a non-null viewGroup when attachToParent is true.
        View inflate = layoutInflater.inflate(R.layout.fragment_unlimited, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public UnlimitedBinding(@NonNull ConstraintLayout constraintLayout, @NonNull ErrorViewBinding viewErrorOrEmptyBinding, @NonNull LoadingBinding loadingBinding, @NonNull RecyclerView recyclerView) {
        this.rootView = constraintLayout;
        this.errorView = viewErrorOrEmptyBinding;
        this.loadingView = loadingBinding;
        this.unlimitedContainer = recyclerView;
    }
}
