package com.ixmefen.android.automatic;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ixmefen.android.Utils;

/**
 * A dialog fragment has its view and buttons instrumented when it starts; every other fragment
 * sends a navigate event instead.
 */
public class FragmentLifecycleCallbacksListener extends FragmentManager.FragmentLifecycleCallbacks {

    @Override
    public void onFragmentStarted(@NonNull FragmentManager fm, @NonNull Fragment fragment) {
        super.onFragmentStarted(fm, fragment);
        if (fragment instanceof DialogFragment) {
            final DialogFragment dialogFragment = (DialogFragment) fragment;
            // A fresh ListenerStates has no types set, so the dialog view is instrumented as a
            // root.
            AutoInstrument.instrument(dialogFragment.getView(), new ListenerStates());
            AutoInstrument.instrumentDialogButtons(dialogFragment.getDialog());
        }
        else
            Utils.getIntegrationService().sendNavigate(fragment);
    }
    /**
     * Manages fragment navigation by instrumenting the activity on which fragment view is attached.
     *
     * @param fragmentManager The FragmentManager this callback is registered with.
     * @param fragment The Fragment instance associated with the view.
     * @param view The View that was just created.
     * @param savedInstanceState The saved state of the fragment, if any.
     */
    @Override
    public void onFragmentViewCreated(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment, @NonNull View view, @Nullable Bundle savedInstanceState) {
        // The hosting activity is instrumented only when the view's context is the Activity
        // itself; any other Context is skipped.
        final Context ctx = view.getContext();
        if (ctx instanceof Activity)
            AutoInstrument.instrument((Activity) ctx);
    }
}
