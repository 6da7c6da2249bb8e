/*
 * Implements the SupportLibrary hooks against AndroidX AppCompat, Fragment, RecyclerView and
 * Material components. It finds alert dialog buttons and content views, chooses navigation titles,
 * checks permissions and reads a FragmentManager's registered lifecycle callbacks by reflection.
 * Auto-instrumentation helpers are created by class name, and only after the library they depend
 * on is found on the class path. Most methods catch any Throwable, pass it to
 * Utils.handleThrowable and return a fallback such as null, an empty string or false.
 */
package com.ixmefen.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.R;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.ixmefen.android.automatic.FragmentLifecycleCallbacksListener;

import java.lang.reflect.Field;
import java.util.concurrent.CopyOnWriteArrayList;

public class AndroidSupportLibrary implements SupportLibrary {
    /**
     * For internal use only.
     */
    @Nullable
    public Button getAlertDialogButton(@NonNull Dialog dialog, int which){
        try {
            String canonicalName = dialog.getClass().getCanonicalName();
            // AppCompat dialogs are recognised by a canonical class name under
            // androidx.appcompat.app.AlertDialog, or by being an AppCompat AlertDialog that is not
            // also a framework one. Anonymous and local subclasses have a null canonical name, so
            // the instanceof test covers them.
            if ((canonicalName != null && canonicalName.startsWith("androidx.appcompat.app.AlertDialog"))
                    || (!(dialog instanceof android.app.AlertDialog) && dialog instanceof AlertDialog)) {
                AlertDialog alertDialog = (AlertDialog) dialog;
                return alertDialog.getButton(which);
            }else if(dialog instanceof android.app.AlertDialog){
                android.app.AlertDialog alertDialog = (android.app.AlertDialog) dialog;
                return alertDialog.getButton(which);
            }
        }catch (Throwable e){
            Utils.handleThrowable(e);
        }
        return null;
    }

    /**
     * For internal use only.
     */
    @Nullable
    public View getAlertDialogView(@NonNull Dialog dialog) {
        try {
            String canonicalName = dialog.getClass().getCanonicalName();
            if ((canonicalName != null && canonicalName.startsWith("androidx.appcompat.app.AlertDialog"))
                    || (!(dialog instanceof android.app.AlertDialog) && dialog instanceof AlertDialog)) {
                AlertDialog alertDialog = (AlertDialog) dialog;
                // A list-style dialog returns its ListView; otherwise the custom content container
                // is looked up, using AppCompat's R.id.custom for AppCompat dialogs and
                // android.R.id.custom for framework ones.
                ListView listView = alertDialog.getListView();
                if (listView != null) {
                    return listView;
                }
                return dialog.findViewById(R.id.custom);
            }else if(dialog instanceof android.app.AlertDialog){
                android.app.AlertDialog alertDialog = (android.app.AlertDialog) dialog;
                ListView listView = alertDialog.getListView();
                if (listView != null) {
                    return listView;
                }
                return dialog.findViewById(android.R.id.custom);
            }
        }catch (Throwable e){
            Utils.handleThrowable(e);
        }
        return null;
    }

    @Nullable
    @Override
    public Object getFragmentLifecycleAutoInstrumentationObject() {
        // The helper is created by name only when androidx FragmentActivity can be loaded; a null
        // result means fragment lifecycle instrumentation is unavailable.
        Class fragmentLifecycleAutoInstrumentationClass = Utils.getSafeClassForName("androidx.fragment.app.FragmentActivity");
        if(fragmentLifecycleAutoInstrumentationClass != null) {
            return Utils.getSafeClassInstanceForName("com.ixmefen.android.automatic.FragmentLifecycleCallbacksImpl");
        }
        return null;
    }

    @Nullable
    public CharSequence getNavigateTitle(Object tabOrWidget){
        try {
            // Activities give their title, fragments their simple class name and Material tabs
            // their text; anything else, including null, gives null.
            if (tabOrWidget instanceof Activity) {
                return ((Activity) tabOrWidget).getTitle();
            } else if (tabOrWidget instanceof Fragment) {
                return ((Fragment) tabOrWidget).getClass().getSimpleName();
            } else if (tabOrWidget instanceof TabLayout.Tab){
                return ((TabLayout.Tab) tabOrWidget).getText();
            }
        }catch (Throwable throwable){
            Utils.handleThrowable(throwable);
        }
        return null;
    }

    @Nullable
    @Override
    public Object getRecyclerAutoInstrumentationObject() {
        // Same class-path check as for the fragment helper, here for RecyclerView.
        Class fragmentLifecycleAutoInstrumentationClass = Utils.getSafeClassForName("androidx.recyclerview.widget.RecyclerView");
        if(fragmentLifecycleAutoInstrumentationClass != null) {
            return Utils.getSafeClassInstanceForName("com.ixmefen.android.automatic.RecyclerViewItemTouchAutoinstrumentationImpl");
        }
        return null;
    }

    @Nullable
    public Object getTabAutoInstrumentationObject() {
        // Returns a tab-selection helper only when Material TabLayout is present.
        Class tabAutoInstrumentationClass = Utils.getSafeClassForName("com.google.android.material.tabs.TabLayout");
        if(tabAutoInstrumentationClass != null) {
            return Utils.getSafeClassInstanceForName("com.ixmefen.android.automatic.TabSelectedAutoinstrumentationImpl");
        }
        return null;
    }

    @NonNull
    public String getValueForRecyclerView(Object view, int position){
        try {
            // Describes the item by its ViewHolder's toString; a non-RecyclerView, a position with
            // no holder, or an error gives an empty string.
            if (view instanceof RecyclerView) {
                RecyclerView recyclerView = (RecyclerView) view;
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForPosition(position);
                if(viewHolder != null) {
                    return viewHolder.toString();
                }
            }
        }catch (Throwable throwable){
            Utils.handleThrowable(throwable);
        }
        return "";
    }

    @Override
    public boolean isFragmentLifeCycleCallbackAlreadyPresent(Object fragmentObject) {
        try {
            if(fragmentObject instanceof FragmentManager){
                FragmentManager fragmentManager = (FragmentManager) fragmentObject;
                // Reads the private mLifecycleCallbacks field declared on the manager's runtime
                // class. getDeclaredField sees only fields of that exact class, so a subclass that
                // lacks the field throws and ends in the catch.
                Field mLifecycleCallbacksField = Class.forName(fragmentManager.getClass().getName()).getDeclaredField("mLifecycleCallbacks");
                if (!mLifecycleCallbacksField.isAccessible()) {
                    mLifecycleCallbacksField.setAccessible(true);
                }
                Object mLifecycleCallbacksObject = mLifecycleCallbacksField.get(fragmentManager);
                if(mLifecycleCallbacksObject instanceof CopyOnWriteArrayList){
                    CopyOnWriteArrayList copyOnWriteArrayList = (CopyOnWriteArrayList) mLifecycleCallbacksObject;
                    for (Object object : copyOnWriteArrayList) {
                        // Each element is read as a FragmentLifecycleCallbacksHolder, and its
                        // mCallback is tested against this library's listener type.
                        Field mCallbackField = Class.forName(fragmentManager.getClass().getName() + "$FragmentLifecycleCallbacksHolder").getDeclaredField("mCallback");
                        if (!mCallbackField.isAccessible()) {
                            mCallbackField.setAccessible(true);
                        }
                        Object mCallbackObject = mCallbackField.get(object);
                        if(mCallbackObject instanceof FragmentLifecycleCallbacksListener) {
                            // already present.
                            return true;
                        }
                    }
                }
            }
        }catch (Throwable throwable){
            Utils.handleThrowable(throwable);
            return true;// treat as already present if any exception is thrown.
        }
        // Also false when the object is not a FragmentManager or the field does not hold a
        // CopyOnWriteArrayList.
        return false;
    }

    public boolean isLocationAccessPermitted(@NonNull Context context) {
        try {
            // Both fine and coarse location must be granted; 0 is
            // PackageManager.PERMISSION_GRANTED, and any error counts as not permitted.
            return ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == 0 && ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == 0;
        }catch (Throwable e){
            Utils.handleThrowable(e);
        }
        return false;
    }

    public boolean isNetworkAccessPermitted(@NonNull Context context) {
        try {
            // Only ACCESS_NETWORK_STATE is checked; 0 means granted, and an error counts as not
            // permitted.
            return ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_NETWORK_STATE") == 0;
        }catch (Throwable e){
            Utils.handleThrowable(e);
        }
        return false;
    }

    @Override
    public boolean isRecyclerView(ViewGroup viewGroup) {
        // A plain instanceof test, so a null view group gives false.
        return viewGroup instanceof RecyclerView;
    }

    @Override
    public boolean isTabLayout(ViewGroup viewGroup) {
        return viewGroup instanceof TabLayout;
    }
}
