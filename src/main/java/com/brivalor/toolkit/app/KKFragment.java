package com.brivalor.toolkit.app;

import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;

/**
 * A fragment of a KKServiceActivity: while resumed it is one of the activity's active
 * sub-fragments, which receive the activity's messages. onLoadData and onLoadUI are the steps its
 * screens fill in: fetch the data, then show it.
 */
public class KKFragment extends Fragment {

    private static int animation = 0;

    /**
     * The animation resource the fragments' next transitions use; 0 for none.
     */
    public static void setAnimation(int animation) {
        KKFragment.animation = animation;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (animation != 0 && getContext() != null) {
            return AnimationUtils.loadAnimation(getContext(), animation);
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    /** Starts fetching what the fragment shows. */
    public void onLoadData() {
    }

    /** Shows what was fetched. */
    public void onLoadUI() {
    }

    /** A message the activity sends to its active sub-fragments. */
    public void onReceiveMessage(Bundle message) {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof KKServiceActivity) {
            ((KKServiceActivity) getActivity()).activateSubFragment(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() instanceof KKServiceActivity) {
            ((KKServiceActivity) getActivity()).deactivateSubFragment(this);
        }
    }
}
