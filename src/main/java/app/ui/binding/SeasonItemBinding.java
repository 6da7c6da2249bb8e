/*
 * Wraps a list item layout whose only required child is the season text view: inflate builds the
 * tree, and bind finds that view or throws with its resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanretix.android.raltenia.R;

public final class SeasonItemBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView textSeason;

    public SeasonItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView textSeason) {
        this.rootView = rootView;
        this.textSeason = textSeason;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SeasonItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_season, parent, false);
        // A true attachToParent with a null parent throws NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SeasonItemBinding bind(@NonNull View rootView) {
        // Looks up each required child view; a missing one aborts with its resource name.
        int id;
        missingId: {
            id = R.id.text_season;
            // Returns null when no view below rootView has this id, which sends control to the
            // throw after the block.
            TextView textSeason = ViewBindings.findChildViewById(rootView, id);
            if (textSeason == null) {
                break missingId;
            }

            // Requires the item root to be a ConstraintLayout; another root type throws
            // ClassCastException.
            return new SeasonItemBinding((ConstraintLayout) rootView, textSeason);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
