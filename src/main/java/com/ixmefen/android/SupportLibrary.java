/*
 * Declares the UI and permission queries that instrumentation needs, taking generic Object,
 * ViewGroup, Dialog or Context arguments so callers need no concrete widget types. Nullable
 * returns let an implementation report that a view, title, button or callback object is
 * unavailable.
 */
package com.ixmefen.android;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface SupportLibrary {
    @Nullable CharSequence getNavigateTitle(Object fragment);

    /**
     * Unlike the nullable lookups, this must always return a string.
     */
    @NonNull String getValueForRecyclerView(Object each, int tag);

    @Nullable Object getTabAutoInstrumentationObject();

    @Nullable Object getFragmentLifecycleAutoInstrumentationObject();

    @Nullable Object getRecyclerAutoInstrumentationObject();

    boolean isFragmentLifeCycleCallbackAlreadyPresent(Object whatever);

    boolean isTabLayout(ViewGroup group);

    boolean isRecyclerView(ViewGroup group);

    @Nullable View getAlertDialogView(Dialog dialog);

    boolean isNetworkAccessPermitted(Context context);

    boolean isLocationAccessPermitted(Context context);

    @Nullable Button getAlertDialogButton(final Dialog d, final int which);
}
