/*
 * Maps Android views and menu items to the identifier, name, value and control type recorded for
 * captured events. It also supplies platform helpers: posting work to the main thread, sharing a
 * device ID as a WebView cookie and showing a dialog with the session identifiers. View
 * identifiers come from resource entry names. Names come from a compound button's text or a text
 * view's hint. Form identifiers and names are built by walking the parent chain into
 * slash-separated paths. Recycler view values and navigation titles are delegated to the support
 * library object from Utils.
 */
package com.ixmefen.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixmefen.android.dependencies.ControlType;

import java.util.Calendar;

/**
 * Default implementation of {@link AbstractIntegrationService}.
 */
public class DefaultIntegrationService extends AbstractIntegrationService
{
    /**
     * The handler allowing delayed invocation against the main looper
     */
    private final Handler mainLooperHandler;

    public DefaultIntegrationService()
    {
        // Binding the handler to the main looper lets runOnMainLooper be called from any thread
        // while the runnable still runs on the UI thread.
        mainLooperHandler = new Handler(Looper.getMainLooper());

    }

    @Override
    public boolean isAndroidCoreClass(@NonNull String className)
    {
        // Matching is by prefix on the fully qualified class name, so android.widget.Button
        // matches while a subclass declared in an app package does not.
        return className.startsWith("com.android")
                || className.startsWith("android.view")
                || className.startsWith("android.widget")
                || className.startsWith("android.support.design")
                || className.startsWith("com.google.android.material")
                || className.startsWith("androidx.appcompat.widget.SwitchCompat")
                || className.startsWith("androidx.appcompat.widget.SwitchCompat");
    }

    @Override
    public boolean isButton(View view) {
        // ImageButton extends ImageView, not Button, so it needs its own check.
        return view instanceof Button || view instanceof ImageButton;
    }

    @Override
    @Nullable
    public CharSequence getIdentifier(@NonNull View view) {
        int viewId = view.getId();
        // -1 is View.NO_ID, which a view without an id returns.
        if (viewId == -1)
        {
            return null;
        }

        try
        {
            return view.getResources().getResourceEntryName(viewId);
        } catch (Resources.NotFoundException e)
        {
            // Ids generated at runtime have no resource entry, so the numeric id is returned as
            // text instead.
            return Integer.toString(viewId);
        }
    }

    @Override
    @Nullable
    public CharSequence getName(View view) {
        // CompoundButton extends TextView, so it must be tested first. It is named by its visible
        // text, while other TextViews, including plain Buttons, are named by their hint.
        if(view instanceof CompoundButton) {
            return Utils.toString(((CompoundButton)view).getText());
        } else if(view instanceof TextView) {
            return Utils.toString(((TextView)view).getHint());
        } else {
            return null;
        }
    }

    @Override
    @Nullable
    public CharSequence getValue(View view) {
        // Password fields are masked before any other check, so their text never reaches the
        // value.
        if (isPassword(view)) {
            return "***";
        } else if (view instanceof Spinner) {
            Object selectedItem = ((Spinner) view).getSelectedItem();
            return selectedItem == null ? null : Utils.toString(selectedItem.toString());
        } else if (view instanceof CompoundButton) {
            // CompoundButton and Button both extend TextView, so they must be tested before the
            // TextView branch. A checkbox reports its checked state, such as "true", rather than
            // its label.
            return Utils.toString(((CompoundButton) view).isChecked());
        } else if (view instanceof Button) {
            // A plain Button reports whether it is currently pressed.
            return Utils.toString(((Button) view).isPressed());
        } else if (view instanceof TextView) {
            return Utils.toString(((TextView) view).getText());
        } else if (view instanceof RatingBar) {
            RatingBar ratingBar = (RatingBar) view;
            // RatingBar extends ProgressBar, so it must be tested first. Its value is the float
            // rating; for example, 3.5 stars gives "3.5".
            return String.valueOf(ratingBar.getRating());
        } else if (view instanceof ProgressBar) {
            ProgressBar progressBar = (ProgressBar) view;
            return String.valueOf(progressBar.getProgress());
        } else {
            // Views matching none of the types above are logged as instrumentation warnings and
            // yield no value.
            Celebrus.getLogger().logInstrumentationWarning("Unhandled View class [" + String.valueOf(view.getClass()) + "]");
            return null;
        }
    }

    @Override
    @Nullable
    public ControlType getControlType(View view) {
        // Branch order matters, because later types are supertypes of earlier ones. Within
        // CompoundButton, CheckBox and RadioButton are split out, and other compound buttons, such
        // as switches, count as BUTTON.
        if (isPassword(view)) {
            return ControlType.PASSWORD;
        } else if (view instanceof RatingBar) {
            return ControlType.SELECT;
        } else if (view instanceof AdapterView
                || view instanceof ProgressBar
                || view instanceof DatePicker
                || view instanceof TimePicker) {
            return ControlType.SELECT;
        } else if (view instanceof CompoundButton) {
            if (view instanceof CheckBox) {
                return ControlType.CHECKBOX;
            } else if (view instanceof RadioButton) {
                return ControlType.RADIO;
            } else {
                return ControlType.BUTTON;
            }
        } else if (view instanceof Button) {
            return ControlType.BUTTON;
        } else if (view instanceof TextView) {
            // This branch covers editable fields and plain labels alike, since Button and
            // CompoundButton were handled above.
            return ControlType.TEXT;
        } else if (view instanceof ImageButton) {
            // ImageButton extends ImageView, so this check must stay before the ImageView check.
            return ControlType.BUTTON;
        } else if (view instanceof ImageView) {
            return ControlType.IMAGE;
        } else {
            return null;
        }
    }

    @Override
    @NonNull
    public CharSequence getFormIdentifier(@NonNull View view) {
        return getParentIdHierarchy(view);
    }

    @Override
    @NonNull
    public CharSequence getFormName(@NonNull View view) {
        return getParentNameHierarchy(view);
    }

    @NonNull
    public static String getParentIdHierarchy(@NonNull View view) {
        return getParentIdHierarchy(view.getParent());
    }

    @NonNull
    public static String getParentIdHierarchy(@Nullable ViewParent parent) {
        // Walks from the immediate parent up to the root, adding "/" for each level and then that
        // level's identifier. A parent with no id, or one that is not a View, adds only the slash.
        // For example, parents with ids form and then content, topped by a non-View root, give
        // "/form/content/".
        StringBuilder hier = new StringBuilder();
        while (parent != null) {
            hier.append("/");
            if (parent instanceof View) {
                CharSequence parentId = Utils.getIdentifier((View) parent);
                if (parentId != null) {
                    hier.append(parentId);
                }
            }
            parent = parent.getParent();
        }

        return hier.toString();
    }

    @NonNull
    public static String getParentNameHierarchy(@NonNull View view) {
        return getParentNameHierarchy(view.getParent());
    }

    @NonNull
    public static String getParentNameHierarchy(@Nullable ViewParent parent) {
        // Builds the same innermost-first path as the identifier version, using each parent's name
        // instead.
        StringBuilder hier = new StringBuilder();
        while (parent != null) {
            hier.append("/");
            if (parent instanceof View) {
                CharSequence parentName = Utils.getName((View) parent);
                if (parentName != null) {
                    hier.append(parentName);
                }
            }
            parent = parent.getParent();
        }

        return hier.toString();
    }

    @Override
    @Nullable
    public CharSequence getName(MenuItem item) {
        // Menu items have no separate name; their title is reported as the value instead.
        return null;
    }

    @Override
    @Nullable
    public CharSequence getIdentifier(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == -1)
        {
            return null;
        }

        // Unlike views, a menu item's numeric id is returned as text without any resource lookup.
        return Integer.toString(itemId);
    }

    @Override
    @Nullable
    public CharSequence getFormIdentifier(MenuItem item) {
        return null;
    }

    @Override
    @Nullable
    public CharSequence getFormName(MenuItem item) {
        return null;
    }

    @Override
    @Nullable
    public CharSequence getValue(@NonNull MenuItem item) {
        CharSequence title = item.getTitle();
        return Utils.toString(title);
    }

    @Override
    @NonNull
    public ControlType getControlType(MenuItem item) {
        // Every menu item is reported as a SELECT control.
        return ControlType.SELECT;
    }

    /**
     * Execute the provided runnable on the "main" thread / main looper.
     * @param runnable the runnable to be executed
     */
    @Override
    public void runOnMainLooper(Runnable runnable)
    {
        // post queues the runnable even when already called on the main thread, so it runs after
        // the current message rather than at once.
        mainLooperHandler.post(runnable);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @NonNull
    public String getValueForRecyclerView(Object viewHolder, int position)
    {
        return Utils.getSupportLibrary().getValueForRecyclerView(viewHolder, position);
    }

    @Override
    public void sendNavigate(Object target)
    {
        CharSequence navigateTitle = getNavigateTitle(target);
        // No event is sent when no title is found, so navigation to such targets is not recorded.
        if(navigateTitle != null) {
            Celebrus.getPrivateApi().sendNavigate(navigateTitle, DataCaptureType.AUTOMATIC);
        }
    }

    /**
     * Gets a bookmark/title for use when navigation has occurred
     *
     * @param target The object receiving navigation
     * @return The title to use for the navigation event - or null when none
     */
    @Nullable
    public CharSequence getNavigateTitle(Object target) {
        return Utils.getSupportLibrary().getNavigateTitle(target);
    }

    @Override
    public void shareDeviceIdWithWebViewDomains(@Nullable String[] webViewTokenSharingDomain, @Nullable String deviceId) {
        // Does nothing unless there is a non-empty device ID and at least one domain.
        if ((null != deviceId) && !deviceId.isEmpty() && (null != webViewTokenSharingDomain) && (0 < webViewTokenSharingDomain.length ) ) {
            CookieManager cookieManager = CookieManager.getInstance();
            if (null != cookieManager) {
                cookieManager.setAcceptCookie(true);
                Calendar date = Calendar.getInstance();
                // The cookie expires 30 days from now. Every domain receives the same string: the
                // device ID, the expiry date as text and path=/.
                date.add(Calendar.DAY_OF_MONTH, 30);
                for (String domain : webViewTokenSharingDomain) {
                    cookieManager.setCookie(domain, deviceId + ";expires=" + date.getTime() + ";path=/");
                }
            }
        }
    }

    @Override
    public void showSessionIdentificationAlert(@Nullable Activity activity, @Nullable String sessionNumber, @Nullable String sessionGUID) {
        if (null != activity && null != sessionNumber && null != sessionGUID) {
            TextView text = new TextView(activity);
            text.setText("Session Number: " + sessionNumber + "\n\nSession Key:\n" + sessionGUID);
            // Selectable text lets the user copy the session key.
            text.setTextIsSelectable(true);

            AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
            alertDialog.setTitle("Current Session Identifier");
            alertDialog.setView(text);
            // The OK button only dismisses the dialog.
            alertDialog.setButton("OK",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(@NonNull DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

            // The dialog builds and shows views, so this method should be called on the main
            // thread, for example through runOnMainLooper.
            alertDialog.show();
        }
    }
}
