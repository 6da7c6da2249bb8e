/*
 * Records a last interaction each time the text of a view changes, and provides static helpers
 * that check for, add and remove such watchers. wrap attaches one watcher to an EditText unless a
 * WrappedListener watcher is already there or the ListenerStates passed in forbids it. unwrap
 * removes every WrappedListener watcher from any TextView. Errors in the static helpers go to
 * Utils.handleThrowable and never reach the caller.
 */
package com.ixmefen.android.automatic;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixmefen.android.Utils;

import java.util.ArrayList;

public class CelebrusTextWatcher implements TextWatcher, WrappedListener
{
    private final TextView view;
    
    public CelebrusTextWatcher(TextView v)
    {
        view = v;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // callback intentionally not implemented as it is not supposed to update last interaction

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int afterCount)
    {
        // callback intentionally not implemented as it is not supposed to update last interaction
    }

    /**
     * This is the only callback that does any work, so one interaction update is made per
     * completed text change.
     */
    @Override
    public void afterTextChanged(Editable s)
    {
        // update last interaction

        AutoInstrument.updateLastInteraction(view, true);
    }

    /**
     * Any watcher counts here, including one added by wrap, so this returns true on a view that
     * has been wrapped; a null list or an error gives false.
     */
    public static boolean isOriginalListenerPresent(View v) {
        try {
            if (!(v instanceof EditText))
                return false;

            final ArrayList<TextWatcher> watcherList = AutoUtils.getTextWatchers((TextView) v);
            if (watcherList == null)
                return false;
            else
                return watcherList.size() > 0;
        } catch (Throwable e) {
            Utils.handleThrowable(e);
        }

        return false;
    }

    public static void unwrap(View v) {
        try {
            if (!(v instanceof TextView))
                return;

            final TextView tv = (TextView) v;
            final ArrayList<TextWatcher> watcherList = AutoUtils.getTextWatchers(tv);

            if (watcherList == null || watcherList.size() == 0)
                return;

            // Walking from the end keeps the indices of unvisited entries valid if each removal
            // shrinks this list.
            for (int i = watcherList.size() - 1; i >=0; i--) {
                if (watcherList.get(i) instanceof WrappedListener)
                    tv.removeTextChangedListener(watcherList.get(i));
            }
        } catch (Throwable e) {
            Utils.handleThrowable(e);
        }
    }

    /**
     * Returns true if the view was already wrapped or had its own watcher, and false otherwise;
     * for example, an EditText with no watchers and KEY unset gets a new watcher, but the call
     * returns false.
     */
    public static boolean wrap(View v, @NonNull final ListenerStates listenerStates) {
        try {
            if (!(v instanceof EditText))
                return false;

            final TextView tv = (TextView) v;
            final ArrayList<TextWatcher> watcherList = AutoUtils.getTextWatchers(tv);

            if (watcherList != null) {
                for (int i = 0, size = watcherList.size(); i < size; i++) {
                    if (watcherList.get(i) instanceof WrappedListener)
                        return true;
                }
            }

            // By this point no WrappedListener is in the list, so any entry is a native watcher.
            final boolean hadNativeWatcher = watcherList != null && watcherList.size() > 0;
            // Without a native watcher, wrapping is refused when an ancestor state already has KEY
            // set.
            if (!listenerStates.isWrapPermitted(ListenerStates.ListenerType.KEY, hadNativeWatcher))
                return false;

            tv.addTextChangedListener(new CelebrusTextWatcher(tv));

            return hadNativeWatcher;
        } catch (final Throwable e) {
            Utils.handleThrowable(e);
            return false;
        }
    }
}
