/*
 * Holds typed references to the views of the season selection dialog layout, so callers need no
 * lookups of their own. Both inflate overloads build the view tree and hand its root to bind. bind
 * looks up each child by id. It keeps the three guidelines even when they are absent, and throws
 * if any other child is missing. The root must be a ConstraintLayout, because bind casts it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanretix.android.raltenia.R;

public final class DialogSeasonSelectionMenuBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Null when the inflated layout has no view with this id; the same holds for the next two
   * guideline fields.
   */
  @Nullable
  public final Guideline guideline50;

  @Nullable
  public final Guideline guidelineLower25;

  @Nullable
  public final Guideline guidelineUpper25;

  @NonNull
  public final RecyclerView recyclerViewSeason;

  @NonNull
  public final View seasonSelectionMenu;

  @NonNull
  public final TextView textSeasonSeriesTitle;

  @NonNull
  public final View windowBackground;

  /**
   * Takes views that bind has already found and does no checks of its own, so a direct caller must
   * supply the non-null views itself.
   */
  public DialogSeasonSelectionMenuBinding(@NonNull ConstraintLayout rootView,
      @Nullable Guideline guideline50, @Nullable Guideline guidelineLower25,
      @Nullable Guideline guidelineUpper25, @NonNull RecyclerView recyclerViewSeason,
      @NonNull View seasonSelectionMenu, @NonNull TextView textSeasonSeriesTitle,
      @NonNull View windowBackground) {
    this.rootView = rootView;
    this.guideline50 = guideline50;
    this.guidelineLower25 = guidelineLower25;
    this.guidelineUpper25 = guidelineUpper25;
    this.recyclerViewSeason = recyclerViewSeason;
    this.seasonSelectionMenu = seasonSelectionMenu;
    this.textSeasonSeriesTitle = textSeasonSeriesTitle;
    this.windowBackground = windowBackground;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSeasonSelectionMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSeasonSelectionMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached and adds the view afterwards, so the parent only supplies layout
    // params during inflation; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_season_selection_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSeasonSelectionMenuBinding bind(@NonNull View rootView) {
    // The guidelines are optional; breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      Guideline guideline50 = ViewBindings.findChildViewById(rootView, R.id.guideline_50);

      Guideline guidelineLower25 = ViewBindings.findChildViewById(rootView, R.id.guideline_lower_25);

      Guideline guidelineUpper25 = ViewBindings.findChildViewById(rootView, R.id.guideline_upper_25);

      // id is set before each required lookup so that on a miss the code after the block reports
      // exactly the view that failed; if both the list and the menu view are absent, the message
      // names only recycler_view_season.
      id = R.id.recycler_view_season;
      RecyclerView recyclerViewSeason = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewSeason == null) {
        break missingId;
      }

      id = R.id.season_selection_menu;
      View seasonSelectionMenu = ViewBindings.findChildViewById(rootView, id);
      if (seasonSelectionMenu == null) {
        break missingId;
      }

      id = R.id.text_season_series_title;
      TextView textSeasonSeriesTitle = ViewBindings.findChildViewById(rootView, id);
      if (textSeasonSeriesTitle == null) {
        break missingId;
      }

      id = R.id.window_background;
      View windowBackground = ViewBindings.findChildViewById(rootView, id);
      if (windowBackground == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the inflated root is not a ConstraintLayout.
      return new DialogSeasonSelectionMenuBinding((ConstraintLayout) rootView, guideline50,
          guidelineLower25, guidelineUpper25, recyclerViewSeason, seasonSelectionMenu,
          textSeasonSeriesTitle, windowBackground);
    }
    // Resolves the numeric id to its package:type/entry name through the root's resources, so the
    // message names the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
