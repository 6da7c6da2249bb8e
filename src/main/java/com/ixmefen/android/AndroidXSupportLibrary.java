/*
 * Implements the support-library interface against AndroidX, RecyclerView and Material components,
 * covering dialogs, fragments, tabs and permission checks. The three auto-instrumentation getters
 * look up a library class by name and, only when it is present, create an implementation object
 * reflectively; otherwise they return null. Most methods catch any Throwable, pass it to
 * Utils.handleThrowable and return a neutral value (null, "" or false). The fragment check reads
 * private fields of FragmentManager through reflection to find callbacks that are already
 * registered.
 */
package com.ixmefen.android;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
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
import com.ixmefen.android.automatic.FragmentLifecycleCallbacksAndroidXListener;

import java.lang.reflect.Field;
import java.util.concurrent.CopyOnWriteArrayList;

public class AndroidXSupportLibrary implements SupportLibrary {

    @Override
    @Nullable
    public Button getAlertDialogButton(@NonNull Dialog dialog, int whichButton) {
        // The dialog must be an androidx AlertDialog, because this cast is not inside a try block.
        return ((AlertDialog) dialog).getButton(whichButton);
    }

    @Override
    @Nullable
    public View getAlertDialogView(@NonNull Dialog dialog) {
        try {
            // A list dialog's ListView is returned before any custom view, and a dialog with
            // neither yields null.
            ListView listView = ((AlertDialog) dialog).getListView();
            if (listView != null) {
                return listView;
            }
            // R here is androidx.appcompat.R, so this finds the appcompat custom panel by its id.
            View customPanel = dialog.findViewById(R.id.custom);
            if (customPanel != null) {
                return customPanel;
            }
        } catch (Throwable e) {
            // A failure here, including a ClassCastException for a dialog that is not an androidx
            // AlertDialog, is reported and then falls through to null.
            Utils.handleThrowable(e);
        }
        return null;
    }

    @Override
    @Nullable
    public Object getFragmentLifecycleAutoInstrumentationObject() {
        // The callbacks implementation is created only if FragmentActivity can be loaded in the
        // running app.
        final Class<?> fragmentActivityClazz = Utils.getSafeClassForName("androidx.fragment.app.FragmentActivity");
        if (fragmentActivityClazz != null) {
            return Utils.getSafeClassInstanceForName("com.ixmefen.android.automatic.FragmentLifecycleCallbacksAndroidXImpl");
        }
        return null;
    }

    @Override
    @Nullable
    public CharSequence getNavigateTitle(Object uiElement) {
        try {
            if (uiElement instanceof Activity) {
                return ((Activity) uiElement).getTitle();
            } else if (uiElement instanceof Fragment) {
                // Fragments have no title of their own, so the simple class name is returned
                // instead.
                return ((Fragment) uiElement).getClass().getSimpleName();
            } else if (uiElement instanceof TabLayout.Tab) {
                return ((TabLayout.Tab) uiElement).getText();
            }
        } catch (Throwable e) {
            Utils.handleThrowable(e);
        }
        return null;
    }

    @Override
    @Nullable
    public Object getRecyclerAutoInstrumentationObject() {
        // The RecyclerView implementation is created only if the RecyclerView class can be loaded.
        Class<?> recyclerView = Utils.getSafeClassForName("androidx.recyclerview.widget.RecyclerView");
        if (recyclerView != null) {
            return Utils.getSafeClassInstanceForName("com.ixmefen.android.automatic.RecyclerViewItemTouchAndroidXAutoinstrumentationImpl");
        }
        return null;
    }

    @Override
    @Nullable
    public Object getTabAutoInstrumentationObject() {
        // Only available when the Material TabLayout class is present in the app.
        Class<?> tabLayout = Utils.getSafeClassForName("com.google.android.material.tabs.TabLayout");
        if (tabLayout != null) {
            return Utils.getSafeClassInstanceForName("com.ixmefen.android.automatic.TabSelectedAndroidXAutoinstrumentationImpl");
        }
        return null;
    }

    @Override
    @NonNull
    public String getValueForRecyclerView(Object source, int index) {
        try {
            if (source instanceof RecyclerView) {
                // This yields the holder's toString at index, or "" when source is not a
                // RecyclerView or no holder exists at that position.
                RecyclerView.ViewHolder viewHolder = ((RecyclerView) source).findViewHolderForPosition(index);
                if (viewHolder != null) {
                    return viewHolder.toString();
                }
            }
        } catch (Throwable e) {
            Utils.handleThrowable(e);
        }
        return "";
    }

    @Override
    public boolean isFragmentLifeCycleCallbackAlreadyPresent(Object fragmentManager) {
        // Reports whether a FragmentLifecycleCallbacksAndroidXListener is already registered on
        // the manager. Where the FragmentLifecycleCallbacksDispatcher class exists, the callbacks
        // list is read from the manager's mLifecycleCallbacksDispatcher field. Otherwise it is
        // read from mLifecycleCallbacks on the manager itself. The result is false for anything
        // that is not a FragmentManager.
        try {
            if (fragmentManager instanceof FragmentManager) {
                FragmentManager mFragmentManager = (FragmentManager) fragmentManager;
                Class<?> fragmentLifeCycleCallbackDispatcher =
                        Utils.getSafeClassForName("androidx.fragment.app.FragmentLifecycleCallbacksDispatcher");
                Object fragmentLifecycleCallbackDispatcher = null;

                if (fragmentLifeCycleCallbackDispatcher != null) {
                    // getDeclaredField throws NoSuchFieldException if the field is absent, which
                    // is caught below and answered with true.
                    Field dispatcherField = FragmentManager.class.getDeclaredField("mLifecycleCallbacksDispatcher");

                    if (!dispatcherField.isAccessible()) {
                        dispatcherField.setAccessible(true);
                    }

                    fragmentLifecycleCallbackDispatcher = dispatcherField.get(mFragmentManager);
                }

                Field field;

                // The field is looked up on the runtime class of whichever object holds the list,
                // so the same name works on both paths.
                if (fragmentLifecycleCallbackDispatcher != null) {
                    //Get property using Java Reflection and FragmentLifecycleCallbacksDispatcher
                    field = Class
                            .forName(fragmentLifecycleCallbackDispatcher.getClass().getName())
                            .getDeclaredField("mLifecycleCallbacks");
                } else {
                    //Get property using Java Reflection and FragmentManager
                    field = Class
                            .forName(mFragmentManager.getClass().getName())
                            .getDeclaredField("mLifecycleCallbacks");
                }

                if (field == null) return true;

                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }

                Object value = null;
                if (fragmentLifecycleCallbackDispatcher != null) {
                    value = field.get(fragmentLifecycleCallbackDispatcher);
                } else {
                    value = field.get(mFragmentManager);
                }

                // Only a CopyOnWriteArrayList is inspected, and any other value, or null, leads to
                // false.
                if (value != null && value instanceof CopyOnWriteArrayList) {
                    CopyOnWriteArrayList list = (CopyOnWriteArrayList) value;
                    Field callbackField = null;
                    // Each entry is a holder object that wraps the registered callback in its
                    // mCallback field, and the holder's class name differs between the two paths.
                    for (Object o : list) {
                        if (fragmentLifeCycleCallbackDispatcher != null) {
                            callbackField =
                                    Class.forName(
                                            "androidx.fragment.app.FragmentLifecycleCallbacksDispatcher$FragmentLifecycleCallbacksHolder")
                                            .getDeclaredField("mCallback");


                        } else {
                            callbackField =
                                    Class.forName(
                                            mFragmentManager.getClass().getName() +
                                                    "$FragmentLifecycleCallbacksHolder")
                                            .getDeclaredField("mCallback");
                        }

                        if (callbackField != null) {
                            if (!callbackField.isAccessible()) {
                                callbackField.setAccessible(true);
                            }

                            Object viewPagerListenerObject = callbackField.get(o);
                            // The first matching callback ends the search with true.
                            if (viewPagerListenerObject instanceof FragmentLifecycleCallbacksAndroidXListener) {
                                return true;
                            }
                        }

                    }
                }
            }
        } catch (Throwable e) {
            // Any reflection or lookup failure answers true, not false.
            Utils.handleThrowable(e);
            return true;
        }
        // This is reached when no matching callback was found or the argument was not a
        // FragmentManager.
        return false;
    }

    @Override
    public boolean isLocationAccessPermitted(@NonNull Context context) {
        try {
            // Both the fine and the coarse permission must be granted, so if either is missing the
            // result is false.
            return (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                    && (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
        } catch (Throwable e) {
            Utils.handleThrowable(e);
        }
        return false;
    }

    @Override
    public boolean isNetworkAccessPermitted(@NonNull Context context) {
        try {
            // A failure in the permission check is reported and gives false.
            return (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED);
        } catch (Throwable e) {
            Utils.handleThrowable(e);
        }
        return false;
    }

    @Override
    public boolean isRecyclerView(ViewGroup viewGroup) {
        // instanceof is false for null, so a null group gives false here and in isTabLayout.
        return (viewGroup instanceof RecyclerView);
    }

    @Override
    public boolean isTabLayout(ViewGroup viewGroup) {
        return (viewGroup instanceof TabLayout);
    }
}
