package com.ixmefen.android;

import android.app.Activity;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixmefen.android.dependencies.ControlType;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Abstraction for identifying android entities.
 */
public abstract class AbstractIntegrationService {

    /**
     * Menu items always get a control type, while the View overload may return null, so callers
     * passing views must handle a missing type.
     */
    @NonNull
    public abstract ControlType getControlType(MenuItem item);

    @Nullable
    public abstract ControlType getControlType(View view);

    /**
     * For menu items the form identifier and name may be null, unlike the View overloads, which
     * must never return null.
     */
    @Nullable
    public abstract CharSequence getFormIdentifier(final MenuItem item);

    /**
     * Get the form identifier related to the provided view.
     *
     * @param view The view to find a form identifier for.
     * @return The form identifier for the provided view, never null.
     */
    @NonNull
    public abstract CharSequence getFormIdentifier(View view);

    @Nullable
    public abstract CharSequence getFormName(final MenuItem item);

    @NonNull
    public abstract CharSequence getFormName(View view);

    @Nullable
    public abstract CharSequence getIdentifier(MenuItem item);

    @Nullable
    public abstract CharSequence getIdentifier(View view);

    @Nullable
    public abstract CharSequence getName(MenuItem item);

    @Nullable
    public abstract CharSequence getName(View view);

    @Nullable
    public abstract CharSequence getValue(MenuItem item);

    /**
     * Get the value for a adapter-view (List, Grid, Spinner etc.) item.
     *
     * @param adapterView the adapter view we are selecting from.
     * @param position the position in the adapter view that is selected.
     * @return the string form of the item at the specified position, or an empty string if there is no item.
     */
    @NonNull
    public String getValueForAdapterView(@NonNull AdapterView adapterView, View view, int position, long id) {
        // The adapter may hold a null item at this position; mapping it to an empty string keeps
        // the non-null contract.
        Object object = adapterView.getItemAtPosition(position);
        return object == null ? "" : object.toString();
    }

    /**
     * For recyclerViews, where we cannot know the item-type, or how to get the value from within an
     * arbitrary view as part of a list or grid etc, implementors of this abstraction may use this method.
     *
     * @param parent the RecyclerView we are selecting from.
     * @param position the position in the recycler view that is selected.
     * @return The item value.
     */
    public abstract String getValueForRecyclerView(Object parent, int position);

    @Nullable
    public abstract CharSequence getValue(View view);

    public abstract void shareDeviceIdWithWebViewDomains(String[] domainsToShareDeviceIdWith, String deviceId);

    /**
     * Checks the type of current SDK integration.
     *
     * @return always false here.
     */
    public boolean isReactApplication() {
        // Base behaviour for plain Android integrations; an integration has to override this to
        // report true.
        return false;
    }

    /**
     * Show an alert with the one-time user password.
     *
     * @param activity The current Activity.
     * @param csaName The name of the CSA that we are starting a new session for.
     * @param sessionIdentification The session identification number that will be used to correlate sessions.
     */
    public abstract void showSessionIdentificationAlert(Activity activity, String csaName, String sessionIdentification);

    /**
     * Include the custom view here in the SDK.
     *
     * @param view The custom view to include.
     */
    public boolean instrumentCustomView(Object view) {
        // Base behaviour instruments nothing and reports false; subclasses override this to
        // support custom views.
        return false;
    }

    /**
     * De-Instrument the custom view for navigation.
     *
     * @param view The custom view to exclude.
     */
    public boolean deinstrumentCustomView(final Object view) {
        return false;
    }

    /**
     * Record an Celebrus navigation for this custom view.
     *
     * @param view The destination of the custom navigation SDK event.
     */
    public abstract void sendNavigate(@NonNull Object view);

    /**
     * Android has a number of core classes designed for handling UI, that we wish to exclude from analytics data.
     *
     * @param className the class name to query
     * @return true if the class is an Android core class.
     */
    public abstract boolean isAndroidCoreClass(String className);

    /**
     * Gets the set of instrumentation permitted to this view.
     *
     * @param view the view to query on
     * @return always all instrumentation types.
     */
    @NonNull
    public InstrumentationType getInstrumentationPermitted(final View view) {
        // Base behaviour permits every instrumentation type for every view, including null.
        return InstrumentationType.ALL;
    }

    /**
     * Checks whether the view is a text view with a password input type.
     *
     * @param view the view to check.
     * @return true if the view holds a password.
     */
    public boolean isPassword(final View view) {
        boolean result = false;
        // Views that are not TextViews, and null, are never treated as passwords.
        if (view instanceof TextView) {
            final TextView textView = (TextView) view;
            result = isPasswordInputType(textView.getInputType());
        }
        return result;
    }

    public boolean isPasswordInputType(int inputType) {
        // Class and variation are masked separately because the number password variation shares
        // its value with a text variation. For example, 0x81 (text class 0x1, variation 0x80) is a
        // password, and 0x12 (number class 0x2, variation 0x10) is a password. However, 0x11 (text
        // class, URI variation 0x10) is not.
        final int inputClass = inputType & InputType.TYPE_MASK_CLASS;
        final int variation = inputType & InputType.TYPE_MASK_VARIATION;
        return variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
                || variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                || variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD
                || (inputClass == InputType.TYPE_CLASS_NUMBER && variation == InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }

    public abstract void runOnMainLooper(final Runnable action);

    /**
     * Gets whether a view is selected, appropriately for its view type (checkboxes and radio buttons report
     * their checked state).
     *
     * @param view the view to check for selectivity.
     * @return true if selected, false otherwise.
     */
    public boolean isSelected(@NonNull final View view) {
        boolean isSelected = false;
        // Only radio buttons and checkboxes are consulted. Any other view, including other
        // compound buttons such as Switch, returns false regardless of View.isSelected().
        if (view instanceof RadioButton) {
            isSelected = ((RadioButton) view).isChecked();
        } else if (view instanceof CheckBox) {
            isSelected = ((CheckBox) view).isChecked();
        }
        return isSelected;
    }

    /**
     * Get whether this view represents a button, for its view type.
     *
     * @param view the view to check for button status
     * @return true if this represents a button, false otherwise.
     */
    public abstract boolean isButton(@NonNull final View view);

    /**
     * Checks whether the activity is in multi-window mode, looked up reflectively.
     *
     * @param activity the activity to check.
     * @return whether the activity is in multi-window mode; false if it cannot be determined.
     */
    public boolean isInMultiWindowMode(@NonNull final Activity activity) {
        try {
            // Looked up by name at run time so the call still works on platform levels whose
            // Activity lacks this method; a null lookup result falls through to false.
            final Method method = Utils.getSafeMethodForName(activity.getClass(), "isInMultiWindowMode");
            if (method != null) {
                // The cast unboxes the reflective Boolean result; an exception thrown inside the
                // method arrives as InvocationTargetException.
                return (boolean) method.invoke(activity);
            }
        } catch (IllegalAccessException ex) {
        } catch (IllegalArgumentException ex) {
        } catch (InvocationTargetException ex) {
        }
        // Reached when the method is absent or the reflective call fails with one of the caught
        // exceptions.
        return false;
    }

    /**
     * The user agent is available locally on android.
     *
     * @return the system http.agent property, prefixed with the app title and version when both are available.
     */
    public @Nullable
    String getUserAgent() {
        String userAgent = System.getProperty("http.agent");
        // With no http.agent property the result is null and no app prefix is added.
        if (userAgent != null) {
            final String appName = Celebrus.getCsaPrivateApi().getServices().getAppTitle();
            final String appVersion = Celebrus.getCsaPrivateApi().getServices().getAppVersion();
            // Title and version must both be non-empty; for example, title MyApp and version 2.1
            // give "MyApp/2.1 Dalvik/2.1.0 (Linux; ...)".
            if (appName != null && !appName.isEmpty()
                    && appVersion != null && !appVersion.isEmpty()) {
                userAgent = new StringBuilder()
                        .append(appName)
                        .append("/")
                        .append(appVersion)
                        .append(" ")
                        .append(userAgent)
                        .toString();
            }
        }
        return userAgent;
    }
}
