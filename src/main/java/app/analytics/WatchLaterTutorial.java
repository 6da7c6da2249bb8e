/*
 * Shows a one-time showcase tutorial pointing at an anchor view in a list fragment. The fragment
 * argument HasWatchLaterTutorial and a stored enabled flag together decide whether it may run.
 * showWatchLaterTutorial clears the argument and queues a runnable with the activity's showcase
 * helper under id 5. When that runnable runs, the showcase is built only if the anchor is visible,
 * with a "do not show again" checkbox and a scroll to put the anchor in place. Ticking the
 * checkbox writes the opposite value to the enabled flag straight away.
 */
package app.analytics;

import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.github.amlcurran.showcaseview.ShowcaseView;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.lanretix.android.raltenia.R;
import com.lanretix.android.raltenia.activity.KVActivityBase;
import com.brivalor.toolkit.app.KKListFragment;

import app.prefs.PreferenceStore;
import app.util.DeviceUtils;

public class WatchLaterTutorial {

    public class TutorialPrefs extends PreferenceStore {
        /**
         * Missing preference reads as enabled, so the tutorial is on by default.
         */
        final String PREF_ENABLED_FLAG = "watch_later_tutorial_enable";

        public TutorialPrefs() {
            super("pref_watch_later_tutorial");
        }

        public boolean isEnabled() {
            return prefs.getBoolean(PREF_ENABLED_FLAG, true);
        }

        public void setEnabled(final boolean enable) {
            prefs.edit().putBoolean(PREF_ENABLED_FLAG, enable).apply();
        }
    }

    public TutorialPrefs tutorialPrefs = new TutorialPrefs();

    public Fragment fragment;
    public KVActivityBase activity;
    public View anchorView;

    public WatchLaterTutorial(Fragment fragment) {
        this.fragment = fragment;
        // The fragment must already be attached to a KVActivityBase, or the cast fails or the
        // activity is null.
        this.activity = (KVActivityBase)fragment.getActivity();
    }

    public final void configureCheckbox(final ShowcaseView showCase) {
        ((Button) showCase.getChildAt(0)).setId(R.id.show_case_button);

        final LayoutInflater layoutInflater = activity.getLayoutInflater();
        final View checkboxContainer = layoutInflater.inflate(R.layout.view_show_case_checkbox, null);
        // Tablets place the checkbox left of the button, and phones place it at the parent's left
        // edge.
        if (DeviceUtils.isTabletDevice()) {
            layoutCheckboxRight(checkboxContainer, showCase);
        } else {
            layoutCheckboxLeft(checkboxContainer, showCase);
        }
        CheckBox checkbox = ((CheckBox) checkboxContainer
                .findViewById(R.id.checkbox_not_show_again));
        // The box shows the inverse of the enabled flag, and each toggle is saved at once.
        checkbox.setChecked(!tutorialPrefs.isEnabled());
        checkbox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                tutorialPrefs.setEnabled(!isChecked);
            }
        });
        showCase.addView(checkboxContainer);
    }

    public void showWatchLaterTutorial(final View anchorView) {
        if (!canShowTutorial(anchorView)) {
            return;
        }
        // Marked before queuing, so a second call does not queue again even if the showcase is
        // never shown.
        markTutorialShown();
        // Id 5 matches the id given to the showcase in createShowCase and passed to
        // attachShowcase.
        activity.showcaseHelper.enqueue(createDismissRunnable(anchorView), 5, 0L);
    }

    public final void layoutCheckboxLeft(View checkboxContainer, ShowcaseView showCase) {
        Button button = (Button) showCase.getChildAt(0);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Depends on configureCheckbox having already set the button id to show_case_button.
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, button.getId());
        // Measuring with 0 specs (UNSPECIFIED) gives both heights before layout. The bottom margin
        // then centres the checkbox on the button: for a 120px button and a 60px box, the margin
        // is 30.
        button.measure(0, 0);
        checkboxContainer.measure(0, 0);
        layoutParams.setMargins(
                DeviceUtils.toPixels(1, 24),
                0,
                0,
                (button.getMeasuredHeight() - checkboxContainer.getMeasuredHeight()) / 2);
        checkboxContainer.setLayoutParams(layoutParams);
    }

    public final void layoutCheckboxRight(View checkboxContainer, ShowcaseView showCase) {
        Button button = (Button) showCase.getChildAt(0);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.LEFT_OF, button.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, button.getId());
        button.measure(0, 0);
        checkboxContainer.measure(0, 0);
        // Same vertical centring as the left layout, with a right margin keeping the box off the
        // button.
        layoutParams.setMargins(
                0,
                0,
                DeviceUtils.toPixels(1, 40),
                (button.getMeasuredHeight() - checkboxContainer.getMeasuredHeight()) / 2);
        checkboxContainer.setLayoutParams(layoutParams);
    }

    public final void scrollToTutorialPosition() {
        final int RATIO_DENOMINATOR = 3;
        final int RATIO_NUMERATOR = 2;
        // The offset is two-thirds of the list height minus the anchor height. For example, a list
        // 900 tall with an anchor 100 tall gives 500. List position 3 is scrolled to that offset
        // from the top. This reads the anchorView field, so showTutorial sets it first.
        final int tutorialPositionFromBottom = ((KKListFragment) fragment).getKKListView().getHeight()
                * RATIO_NUMERATOR / RATIO_DENOMINATOR - anchorView.getHeight();
        ((KKListFragment) fragment).getKKListView().smoothScrollToPositionFromTop(3, tutorialPositionFromBottom, 0);
    }

    public final ShowcaseView createShowCase(final View anchorView) {
        // The anchor view is both the showcase target and the view it is attached to.
        final ShowcaseView showCase = activity.showcaseHelper.createBuilder(activity)
                .setContentTitle(activity.getString(R.string.show_case_watch_later_title))
                .setContentText(activity.getString(R.string.show_case_watch_later_detail))
                .setTarget(new ViewTarget(anchorView))
                .setStyle(R.style.Widget_TELASA_ShowcaseView)
                .build();
        showCase.setId(5);
        configureCheckbox(showCase);
        activity.showcaseHelper.attachShowcase(anchorView, showCase, anchorView, 5);
        return showCase;
    }

    public final Runnable createDismissRunnable(final View view) {
        return () -> showTutorial(view);
    }

    private void showTutorial(final View anchorView) {
        // If the anchor is not on screen, no showcase is built and the helper's pending queue is
        // run instead.
        if (anchorView.isShown()) {
            this.anchorView = anchorView;
            createShowCase(anchorView);
            scrollToTutorialPosition();
        } else {
            activity.showcaseHelper.runPending();
        }
    }

    public final boolean canShowTutorial(final View anchorView) {
        boolean hasWatchLaterTutorial = false;
        final Bundle arguments = fragment.getArguments();
        if (arguments != null) {
            hasWatchLaterTutorial = arguments.getBoolean("HasWatchLaterTutorial", false);
        }
        // All three are required: the argument flag, a non-null anchor, and the stored enabled
        // flag.
        return hasWatchLaterTutorial
                && anchorView != null
                && tutorialPrefs.isEnabled();
    }

    public final void markTutorialShown() {
        final Bundle arguments = fragment.getArguments();
        if (arguments != null) {
            // The same bundle is updated and set again, so recreating the fragment does not show
            // the tutorial again.
            arguments.putBoolean("HasWatchLaterTutorial", false);
            fragment.setArguments(arguments);
        }
    }
}
