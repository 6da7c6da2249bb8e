/*
 * Holds typed references to the views of the main activity layout, including three included
 * sub-layouts wrapped in their own binding classes. inflate builds the view tree and hands it to
 * bind, which looks up each required child by id in a fixed order. bind either builds the holder
 * or throws naming the first id it could not find. Fields are final, so a holder never changes
 * after bind returns it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lanretix.android.raltenia.R;

public final class MainActivityBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final View bottomNavigationShadow;

    @NonNull
    public final ErrorViewBinding errorViewLayout;

    @NonNull
    public final AppBarLayout layoutAppbar;

    /**
     * Two fields share VideoCardBinding, each wrapping the view found under a different id.
     */
    @NonNull
    public final VideoCardBinding chromecastController;

    @NonNull
    public final VideoCardBinding layoutLastPlayed;

    @NonNull
    public final BottomNavigationView bottomNavigationView;

    @NonNull
    public final FrameLayout subFragment;

    @NonNull
    public final View tabMainShadow;

    @NonNull
    public final FrameLayout viewLoading;

    @NonNull
    public final ViewPager2 viewPager;

    public MainActivityBinding(@NonNull LinearLayout rootView,
            @NonNull View bottomNavigationShadow, @NonNull ErrorViewBinding errorViewLayout,
            @NonNull AppBarLayout layoutAppbar, @NonNull VideoCardBinding chromecastController,
            @NonNull VideoCardBinding layoutLastPlayed,
            @NonNull BottomNavigationView bottomNavigationView, @NonNull FrameLayout subFragment,
            @NonNull View tabMainShadow, @NonNull FrameLayout viewLoading,
            @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.bottomNavigationShadow = bottomNavigationShadow;
        this.errorViewLayout = errorViewLayout;
        this.layoutAppbar = layoutAppbar;
        this.chromecastController = chromecastController;
        this.layoutLastPlayed = layoutLastPlayed;
        this.bottomNavigationView = bottomNavigationView;
        this.subFragment = subFragment;
        this.tabMainShadow = tabMainShadow;
        this.viewLoading = viewLoading;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MainActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root takes no layout params from a container and is not
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MainActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params; attachment is done by hand below, so bind runs
        // on the returned root either way.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        // A true attachToParent with a null parent throws NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MainActivityBinding bind(@NonNull View rootView) {
        // Looks up each required child view; a missing one aborts with its resource name.
        int id;
        missingId: {
            id = R.id.bottom_navigation_shadow;
            // findChildViewById searches below rootView and returns null when no view has the id,
            // which is what triggers each break.
            View bottomNavigationShadow = ViewBindings.findChildViewById(rootView, id);
            if (bottomNavigationShadow == null) {
                break missingId;
            }

            id = R.id.error_view_layout;
            View errorViewLayout = ViewBindings.findChildViewById(rootView, id);
            if (errorViewLayout == null) {
                break missingId;
            }
            // The include is handed to its own binding class as soon as it is found, so an
            // exception raised there surfaces before the later lookups run.
            ErrorViewBinding binding_errorViewLayout = ErrorViewBinding.bind(errorViewLayout);

            id = R.id.layout_appbar;
            AppBarLayout layoutAppbar = ViewBindings.findChildViewById(rootView, id);
            if (layoutAppbar == null) {
                break missingId;
            }

            id = R.id.layout_chromecast_controller;
            View chromecastController = ViewBindings.findChildViewById(rootView, id);
            if (chromecastController == null) {
                break missingId;
            }
            VideoCardBinding binding_chromecastController = VideoCardBinding.bind(chromecastController);

            id = R.id.layout_last_played;
            View layoutLastPlayed = ViewBindings.findChildViewById(rootView, id);
            if (layoutLastPlayed == null) {
                break missingId;
            }
            VideoCardBinding binding_layoutLastPlayed = VideoCardBinding.bind(layoutLastPlayed);

            id = R.id.main_bottom_navigation_view;
            // The result type is inferred from the assignment, so a view of another class under
            // this id fails with ClassCastException instead of taking the missing-id path.
            BottomNavigationView bottomNavigationView = ViewBindings.findChildViewById(rootView, id);
            if (bottomNavigationView == null) {
                break missingId;
            }

            id = R.id.sub_fragment;
            FrameLayout subFragment = ViewBindings.findChildViewById(rootView, id);
            if (subFragment == null) {
                break missingId;
            }

            id = R.id.tab_main_shadow;
            View tabMainShadow = ViewBindings.findChildViewById(rootView, id);
            if (tabMainShadow == null) {
                break missingId;
            }

            id = R.id.view_loading;
            FrameLayout viewLoading = ViewBindings.findChildViewById(rootView, id);
            if (viewLoading == null) {
                break missingId;
            }

            id = R.id.view_pager;
            ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // Requires the layout root to be a LinearLayout; another root type throws
            // ClassCastException.
            return new MainActivityBinding((LinearLayout) rootView,
                    bottomNavigationShadow, binding_errorViewLayout, layoutAppbar,
                    binding_chromecastController, binding_layoutLastPlayed, bottomNavigationView,
                    subFragment, tabMainShadow, viewLoading, viewPager);
        }
        // Reached only through break, with id still holding the failed lookup. Ids are checked in
        // alphabetical order of resource name, so if both sub_fragment and view_pager are absent,
        // the message names only sub_fragment.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
