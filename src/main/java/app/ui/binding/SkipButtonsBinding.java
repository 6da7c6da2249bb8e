/*
 * Binds the skip-buttons layout: a LinearLayout root holding a continue-watching Button, a
 * next-episode ProgressCardView, a skip BottomProgressButton and a ConstraintLayout group. Only
 * bind is offered, so callers must pass a view that already exists. bind finds the three buttons
 * and the group by id, and stores the root twice, once as rootView and once as container.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanretix.android.raltenia.R;
import com.lanretix.android.raltenia.feature.player.presentation.view.BottomProgressButton;
import com.lanretix.android.raltenia.feature.player.presentation.view.ProgressCardView;

public final class SkipButtonsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button continueWatchButton;

  @NonNull
  public final ProgressCardView nextEpisodeButton;

  @NonNull
  public final BottomProgressButton skipOpButton;

  /**
   * The same object as rootView; bind fills both fields from the one cast root.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ConstraintLayout skipButtonsLayout;

  public SkipButtonsBinding(@NonNull LinearLayout rootView, @NonNull Button continueWatchButton,
      @NonNull ProgressCardView nextEpisodeButton, @NonNull BottomProgressButton skipOpButton,
      @NonNull LinearLayout container, @NonNull ConstraintLayout skipButtonsLayout) {
    this.rootView = rootView;
    this.continueWatchButton = continueWatchButton;
    this.nextEpisodeButton = nextEpisodeButton;
    this.skipOpButton = skipOpButton;
    this.container = container;
    this.skipButtonsLayout = skipButtonsLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SkipButtonsBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so that the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.continue_watch_button;
      Button continueWatchButton = ViewBindings.findChildViewById(rootView, id);
      if (continueWatchButton != null) {
        id = R.id.next_episode_button;
        ProgressCardView nextEpisodeButton = ViewBindings.findChildViewById(rootView, id);
        if (nextEpisodeButton != null) {
          id = R.id.skip_op_button;
          BottomProgressButton skipOpButton = ViewBindings.findChildViewById(rootView, id);
          if (skipOpButton != null) {
            // container is the root itself, not a child found by lookup, so no id is set for it
            // and a missing view is never reported under it. The cast throws ClassCastException if
            // the root is not a LinearLayout.
            LinearLayout container = (LinearLayout) rootView;

            // The group is looked up last, after the root cast, so a root of the wrong type fails
            // before this id is checked.
            id = R.id.view_group_skip_buttons;
            ConstraintLayout skipButtonsLayout = ViewBindings.findChildViewById(rootView, id);
            if (skipButtonsLayout != null) {
              return new SkipButtonsBinding((LinearLayout) rootView, continueWatchButton,
                  nextEpisodeButton, skipOpButton, container, skipButtonsLayout);
            }
          }
        }
      }
      break missingId;
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
