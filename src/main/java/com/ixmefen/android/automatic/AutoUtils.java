/*
 * Reads and replaces Android view event listeners through reflection, so callers can check whether
 * a view already has click, touch, drag, focus, key or similar handlers and can install their own
 * in their place. From API level 14 the listeners are read through a per-view holder object
 * reached by the mListenerInfo field. Below that level, and for RatingBar, SeekBar, ViewGroup and
 * TextView fields, they are read as fields declared directly on the class. The choice follows a
 * build version held in an atomic that can be overridden and restored, and reflected lookups,
 * including misses, are cached in static maps until resetFieldCaches clears them. It also checks,
 * with a cached superclass walk, whether a view class overrides touch-related callbacks outside
 * core Android classes, and holds the latest orientation and sensor values for other code to read.
 */
package com.ixmefen.android.automatic;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.SensorEvent;
import android.os.Build;
import android.text.TextWatcher;
import android.view.Display;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixmefen.android.Celebrus;
import com.ixmefen.android.CelebrusCsaPrivateApi;
import com.ixmefen.android.CelebrusPrivateApi;
import com.ixmefen.android.UseCase;
import com.ixmefen.android.Utils;
import com.ixmefen.android.dependencies.ObjectUtils;
import com.ixmefen.android.dependencies.OrientationType;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Static-only holder with a private constructor; every cache and stored value below is
 * process-wide and shared by all callers.
 */
public class AutoUtils {
    static final Object NULL_FIELD = new Object();
    @SuppressWarnings("rawtypes")
    private static final Map<Class, ReflectedField> apiLevel14ClassToListenerInfoFieldMap = new HashMap<>();
    @SuppressWarnings("rawtypes")
    private static final Map<ClassAndFieldNameKey, ReflectedField> apiLevel14ClassAndFieldNameToEventListenerFieldMap = new HashMap<>();
    @SuppressWarnings("rawtypes")
    private static final Map<ClassAndFieldNameKey, ReflectedField> apiLevel1ClassAndFieldNameToFieldMap = new HashMap<>();
    /**
     * The key reuses ClassAndFieldNameKey with the method name in the field-name slot, so
     * parameter types are not part of the key and two queries for one method name with different
     * parameter lists share one cached answer.
     */
    private static final Map<ClassAndFieldNameKey, Boolean> classMethodPresentMap = new HashMap<>();
    /**
     * Starts at the device SDK level; setAndroidBuildVersion can override it to drive the level-1
     * or level-14 branches, and restoreAndroidBuildVersion puts the real value back.
     */
    private static final AtomicInteger androidBuildVersionRef = new AtomicInteger(Build.VERSION.SDK_INT);
    /**
     * Null until first use, then holds either the accessible method or an invalid marker, so a
     * failed lookup is not retried on later calls.
     */
    private static final AtomicReference<ReflectedMethod> reflectedGetListenerInfoMethodApiLevel14 = new AtomicReference<>();
    @Nullable
    private static final AtomicReference<OrientationType> appOrientation = new AtomicReference<>(null);
    @Nullable
    private static final AtomicReference<OrientationType> deviceOrientation = new AtomicReference<>(null);
    @Nullable
    private static final AtomicReference<SensorEvent> deviceSensorEvent = new AtomicReference<>(null);

    private AutoUtils() {
    }

    public static int getAndroidBuildVersion() {
        // Returns the possibly overridden value, which may differ from the real device SDK level.
        return androidBuildVersionRef.get();
    }

    @NonNull
    public static CelebrusPrivateApi getApi() {
        // The cast requires the global API object to implement the private interface; otherwise a
        // ClassCastException is thrown here.
        return (CelebrusPrivateApi) Celebrus.getApi();
    }

    @Nullable
    public static OrientationType getAppOrientation(@NonNull final Context context) {
        final Resources r = context.getResources();
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Orientation comes from the configuration, while the display rotation below decides only
        // whether it is reported as reversed.
        final int ori = r.getConfiguration().orientation;

        final Display display = (wm != null) ? wm.getDefaultDisplay() : null;
        // With no window manager or display, rotation falls back to 0, so only the non-reversed
        // values PORTRAIT or LANDSCAPE can result.
        final int rotation = (display != null) ? display.getRotation() : 0;

        // Rotations 0 and 90 count as non-reversed and 180 and 270 as reversed; for example,
        // rotation 270 with a landscape configuration gives LANDSCAPEREVERSE, and rotation 90 with
        // landscape gives LANDSCAPE.
        switch (rotation) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_90:
                // Non-reversed orientation
                if (ori == Configuration.ORIENTATION_PORTRAIT) {
                    return OrientationType.PORTRAIT;
                } else if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                    return OrientationType.LANDSCAPE;
                } else {
                    // Any configuration value other than portrait or landscape yields null rather
                    // than a guess.
                    return null;
                }
            case Surface.ROTATION_180:
            case Surface.ROTATION_270:
                // Reverse orientation
                if (ori == Configuration.ORIENTATION_PORTRAIT) {
                    return OrientationType.PORTRAITREVERSE;
                } else if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                    return OrientationType.LANDSCAPEREVERSE;
                } else {
                    return null;
                }
            default:
                return null;
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Nullable
    public static ReflectedField getCachedApiLevel14Field(Class<?> viewClass, String fieldName) {
        final ClassAndFieldNameKey key = new ClassAndFieldNameKey(viewClass, fieldName);
        // Lookup only, with no reflection: null means the pair was never resolved, while a failed
        // resolution returns the NOT_FOUND marker.
        return apiLevel14ClassAndFieldNameToEventListenerFieldMap.get(key);
    }

    @Nullable
    public static Object getCachedApiLevel14ListenerInfoField(Class<?> viewClass) {
        // Returns the cached ReflectedField typed as Object, or null if
        // getListenerInfoFieldApiLevel14 has not yet run for this class.
        return apiLevel14ClassToListenerInfoFieldMap.get(viewClass);
    }

    @Nullable
    public static ReflectedField getCachedApiLevel1Field(Class<?> viewClass, String fieldName) {
        final ClassAndFieldNameKey key = new ClassAndFieldNameKey(viewClass, fieldName);
        return apiLevel1ClassAndFieldNameToFieldMap.get(key);
    }

    @NonNull
    public static CelebrusCsaPrivateApi getCelebrusCsaPrivateApi(@NonNull final UseCase useCase) {
        // A marketing use case gets the CSA API; every other use case gets the legitimate-interest
        // variant.
        if (useCase.isMarketing()) {
            return (CelebrusCsaPrivateApi) Celebrus.getCsaApi();
        }

        return (CelebrusCsaPrivateApi) Celebrus.getLegitimateInterestCsaApi();
    }

    @Nullable
    public static Boolean getClassMethodPresent(final Class<?> theClass, final String methodName) {
        final ClassAndFieldNameKey key = new ClassAndFieldNameKey(theClass, methodName);
        // Null means isOverriddenMethodPresent has not yet computed and cached a result for this
        // class and method name.
        return classMethodPresentMap.get(key);
    }

    public static OrientationType getDeviceOrientation() {
        return deviceOrientation.get();
    }

    @Nullable
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static ReflectedField getEventListenerFieldApiLevel14(@NonNull final Class theClass, @NonNull final String fieldName) {
        final ClassAndFieldNameKey key = new ClassAndFieldNameKey(theClass, fieldName);

        // Return cached field.
        final ReflectedField cachedField = apiLevel14ClassAndFieldNameToEventListenerFieldMap.get(key);
        if (cachedField != null) {
            return cachedField;
        }

        ReflectedField reflectedField;

        try {
            // ListenerInfo is resolved as a nested class of theClass by binary name, so theClass
            // must be the declaring outer class; a subclass name would fail and cache NOT_FOUND.
            final Class<?> listenerInfoClass = Class.forName(theClass.getName() + "$ListenerInfo");
            final Field f = listenerInfoClass.getDeclaredField(fieldName);
            if (!f.isAccessible()) {
                // Framework listener fields are not public, so access is forced before later get
                // and set calls.
                f.setAccessible(true);
            }

            // Got field.
            reflectedField = new ReflectedField(true, f);
            apiLevel14ClassAndFieldNameToEventListenerFieldMap.put(key, reflectedField);
        } catch (final Throwable ignored) {
            // Couldn't get field.
            reflectedField = ReflectedField.NOT_FOUND;
            apiLevel14ClassAndFieldNameToEventListenerFieldMap.put(key, reflectedField);
        }

        return reflectedField;
    }

    @Nullable
    public static ViewGroup.OnHierarchyChangeListener getHierarchyChangeListener(final ViewGroup viewGroup) throws IllegalAccessException {
        // The hierarchy listener is read directly from ViewGroup on every API level, with no
        // ListenerInfo step.
        return (ViewGroup.OnHierarchyChangeListener) getListenerApiLevel1(ViewGroup.class, viewGroup, "mOnHierarchyChangeListener");
    }

    @Nullable
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static ReflectedField getListenerApiFieldLevel1(@NonNull final Class theClass, @NonNull final String listenerName) {
        final ClassAndFieldNameKey key = new ClassAndFieldNameKey(theClass, listenerName);

        // Return cached field.
        final ReflectedField cachedField = apiLevel1ClassAndFieldNameToFieldMap.get(key);
        if (cachedField != null) {
            return cachedField;
        }

        ReflectedField reflectedField;

        try {
            // getDeclaredField searches only theClass itself and not its superclasses, so callers
            // pass the class that declares the field, such as View, ViewGroup or SeekBar.
            final Field f = theClass.getDeclaredField(listenerName);
            if (!f.isAccessible()) {
                f.setAccessible(true);
            }

            // Got field.
            reflectedField = new ReflectedField(true, f);
            apiLevel1ClassAndFieldNameToFieldMap.put(key, reflectedField);
        } catch (final Throwable t) {
            // Couldn't get field.
            reflectedField = ReflectedField.NOT_FOUND;
            apiLevel1ClassAndFieldNameToFieldMap.put(key, reflectedField);
        }

        return reflectedField;
    }

    @Nullable
    public static Object getListenerApiLevel1(@NonNull final Class theClass, final Object theObject, @NonNull final String listenerName) throws IllegalAccessException {
        final ReflectedField reflectedField = getListenerApiFieldLevel1(theClass, listenerName);
        // A field that could not be resolved gives null, the same result as a listener that is
        // simply unset, so callers cannot tell the two apart.
        if (!reflectedField.isValid) {
            return null;
        }

        // Reads the field from theObject; an object that is not an instance of theClass makes
        // Field.get throw IllegalArgumentException.
        return reflectedField.field.get(theObject);
    }

    @Nullable
    public static Object getListenerApiLevel14(@NonNull final Class theClass, final Object theObject, @NonNull final String listenerName) throws IllegalAccessException {
        // Two steps are needed: first read the view's mListenerInfo holder, then read the named
        // listener from inside that holder.
        final ReflectedField reflectedListenerInfoField = getListenerInfoFieldApiLevel14(theClass);
        if (!reflectedListenerInfoField.isValid) {
            return null;
        }

        final Object listenerInfoObject = reflectedListenerInfoField.field.get(theObject);
        // A null holder is treated as having no listener at all, so the second reflection step is
        // skipped.
        if (listenerInfoObject == null) {
            return null;
        }

        final ReflectedField reflectedListenerField = getEventListenerFieldApiLevel14(theClass, listenerName);
        return reflectedListenerField.field.get(listenerInfoObject);
    }

    @Nullable
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static ReflectedField getListenerInfoFieldApiLevel14(@NonNull final Class theClass) {
        // Return cached field.
        final ReflectedField cachedField = apiLevel14ClassToListenerInfoFieldMap.get(theClass);
        if (cachedField != null) {
            return cachedField;
        }

        ReflectedField reflectedField;

        try {
            // The holder field name is fixed, which is why this cache is keyed by class alone.
            final Field f = theClass.getDeclaredField("mListenerInfo");
            if (!f.isAccessible()) {
                f.setAccessible(true);
            }

            // Got field.
            reflectedField = new ReflectedField(true, f);
            apiLevel14ClassToListenerInfoFieldMap.put(theClass, reflectedField);
        } catch (final Throwable ignored) {
            // Couldn't get field.
            reflectedField = ReflectedField.NOT_FOUND;
            apiLevel14ClassToListenerInfoFieldMap.put(theClass, reflectedField);
        }

        return reflectedField;
    }

    @Nullable
    public static View.OnClickListener getOnClickListener(final View view) throws IllegalAccessException {
        // Each getter below picks its path from isApiLevel14, which reads the overridable version
        // rather than SDK_INT directly.
        if (AutoUtils.isApiLevel14()) {
            return (View.OnClickListener) getListenerApiLevel14(View.class, view, "mOnClickListener");
        } else {
            return (View.OnClickListener) getListenerApiLevel1(View.class, view, "mOnClickListener");
        }
    }

    @Nullable
    public static View.OnDragListener getOnDragListener(final View view) throws IllegalAccessException {
        if (AutoUtils.isApiLevel14()) {
            return (View.OnDragListener) getListenerApiLevel14(View.class, view, "mOnDragListener");
        } else {
            return (View.OnDragListener) getListenerApiLevel1(View.class, view, "mOnDragListener");
        }
    }

    @Nullable
    public static View.OnFocusChangeListener getOnFocusChangeListener(final View view) throws IllegalAccessException {
        if (AutoUtils.isApiLevel14()) {
            return (View.OnFocusChangeListener) getListenerApiLevel14(View.class, view, "mOnFocusChangeListener");
        } else {
            return (View.OnFocusChangeListener) getListenerApiLevel1(View.class, view, "mOnFocusChangeListener");
        }
    }

    @Nullable
    public static View.OnGenericMotionListener getOnGenericMotionListener(final View view) throws IllegalAccessException {
        if (AutoUtils.isApiLevel14()) {
            return (View.OnGenericMotionListener) getListenerApiLevel14(View.class, view, "mOnGenericMotionListener");
        } else {
            return (View.OnGenericMotionListener) getListenerApiLevel1(View.class, view, "mOnGenericMotionListener");
        }
    }

    @Nullable
    public static View.OnHoverListener getOnHoverListener(final View view) throws IllegalAccessException {
        if (AutoUtils.isApiLevel14()) {
            return (View.OnHoverListener) getListenerApiLevel14(View.class, view, "mOnHoverListener");
        } else {
            return (View.OnHoverListener) getListenerApiLevel1(View.class, view, "mOnHoverListener");
        }
    }

    @Nullable
    public static View.OnKeyListener getOnKeyListener(final View view) throws IllegalAccessException {
        if (AutoUtils.isApiLevel14()) {
            return (View.OnKeyListener) getListenerApiLevel14(View.class, view, "mOnKeyListener");
        } else {
            return (View.OnKeyListener) getListenerApiLevel1(View.class, view, "mOnKeyListener");
        }
    }

    @Nullable
    public static View.OnLongClickListener getOnLongClickListener(final View view) throws IllegalAccessException {
        if (AutoUtils.isApiLevel14()) {
            return (View.OnLongClickListener) getListenerApiLevel14(View.class, view, "mOnLongClickListener");
        } else {
            return (View.OnLongClickListener) getListenerApiLevel1(View.class, view, "mOnLongClickListener");
        }
    }

    @Nullable
    public static RatingBar.OnRatingBarChangeListener getOnRatingBarChangeListener(final RatingBar ratingBar) throws IllegalAccessException {
        // RatingBar and SeekBar keep their change listeners as direct fields, so these use the
        // level-1 path regardless of the API level.
        return (RatingBar.OnRatingBarChangeListener) getListenerApiLevel1(RatingBar.class, ratingBar, "mOnRatingBarChangeListener");
    }

    @Nullable
    public static SeekBar.OnSeekBarChangeListener getOnSeekBarChangeListener(final SeekBar seekBar) throws IllegalAccessException {
        return (SeekBar.OnSeekBarChangeListener) getListenerApiLevel1(SeekBar.class, seekBar, "mOnSeekBarChangeListener");
    }

    @Nullable
    public static View.OnTouchListener getOnTouchListener(final View view) throws IllegalAccessException {
        if (AutoUtils.isApiLevel14()) {
            return (View.OnTouchListener) getListenerApiLevel14(View.class, view, "mOnTouchListener");
        } else {
            return (View.OnTouchListener) getListenerApiLevel1(View.class, view, "mOnTouchListener");
        }
    }

    @Nullable
    public static SensorEvent getSensorEvent() {
        // Returns the last event passed to setSensorEvent, or null if none has been stored.
        if (AutoUtils.deviceSensorEvent.get() == null) {
            return null;
        }

        return AutoUtils.deviceSensorEvent.get();
    }

    public static int getStatusBarHeight(@NonNull final Activity activity) {
        // Resolves the height through the application context's resources, not the activity's own.
        return getStatusBarHeight(activity.getApplicationContext().getResources());
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public static ArrayList<TextWatcher> getTextWatchers(final TextView textView) throws IllegalAccessException {
        // Returns the object held in the mListeners field itself, so changes to the list act on
        // the view's own watcher list; it returns null when no watcher was added or the field is
        // missing.
        return (ArrayList<TextWatcher>) getListenerApiLevel1(TextView.class, textView, "mListeners");
    }

    /**
     * Checks run in a fixed order and stop at the first hit: attached listeners first, then
     * overrides of onDraw, onTouchEvent and onDragEvent, so an onDraw override alone also gives
     * true.
     */
    public static boolean hasClickListenerOrOverriddenTouchRelatedMethod(@NonNull final View view) throws IllegalAccessException {
        if (hasExistingClickListener(view)) {
            return true;
        }
        if (isOverriddenOnDrawMethodPresent(view)) {
            return true;
        }
        if (isOverriddenOnTouchMethodPresent(view)) {
            return true;
        }
        if (isOverriddenOnDragMethodPresent(view)) {
            return true;
        }
        return false;
    }

    public static boolean hasExistingClickListener(final View view) throws IllegalAccessException {
        // All four listeners are read before the test, so each reflection step runs even when the
        // click listener is already present.
        final View.OnClickListener onClickListener = getOnClickListener(view);
        final View.OnLongClickListener onLongClickListener = getOnLongClickListener(view);
        final View.OnTouchListener onTouchListener = getOnTouchListener(view);
        final View.OnDragListener onDragListener = getOnDragListener(view);

        return onClickListener != null
                || onLongClickListener != null
                || onTouchListener != null
                || onDragListener != null;
    }

    @SuppressWarnings({"unchecked"})
    private static boolean invokeGetListenerInfoMethodApiLevel14(final Object objectView) {
        // Anything that is not a View returns false before any reflection is attempted.
        if (!(objectView instanceof View)) {
            return false;
        }

        ReflectedMethod reflectedMethod = reflectedGetListenerInfoMethodApiLevel14.get();
        if (reflectedMethod == null) {
            try {
                // The method is looked up on View only; a NoSuchMethodException caches an invalid
                // marker instead of failing each time.
                final Method method = View.class.getDeclaredMethod("getListenerInfo");
                method.setAccessible(true);
                reflectedMethod = new ReflectedMethod(true, method);
            } catch (final NoSuchMethodException ignored) {
                reflectedMethod = new ReflectedMethod(false, null);
            }

            // Cache it.
            reflectedGetListenerInfoMethodApiLevel14.set(reflectedMethod);
        }

        // Check validity.
        if (!reflectedMethod.isValid) {
            return false;
        }

        // Invoke the method.
        try {
            // The return value is discarded; the call is made only for its effect on the view's
            // holder field, which setListenerApiLevel14 reads again afterwards.
            reflectedMethod.method.invoke(objectView);
        } catch (final InvocationTargetException | IllegalAccessException ite) {
            return false;
        }

        return true;
    }

    public static boolean isApiLevel14() {
        // Level 14 is the threshold at which listeners are looked up inside the ListenerInfo
        // holder instead of on the class.
        return androidBuildVersionRef.get() >= 14;
    }

    public static boolean isOverriddenMethodPresent(@NonNull final Object objectView, @NonNull final String methodName, final Class<?>... methodParameterTypes) {
        final Class<?> viewClass = objectView.getClass();
        // The key ignores parameter types; see classMethodPresentMap.
        final ClassAndFieldNameKey key = new ClassAndFieldNameKey(viewClass, methodName);

        // Check cached results.
        final Boolean classMethodPresent = classMethodPresentMap.get(key);
        if (classMethodPresent != null) {
            return classMethodPresent;
        }

        // Compute result.
        Boolean result = false;
        Class<?> theClass = viewClass;

        // Walks from the runtime class up to, but not including, View, so a method declared only
        // on View never counts; an object not derived from View walks to Object and stops when
        // getSuperclass returns null.
        while (theClass != null && theClass != View.class) {
            try {
                // An overridden method will be returned.
                final Method m = theClass.getDeclaredMethod(methodName, methodParameterTypes);

                // We need to make sure the only methods that are found are from outside of the SDK.
                final String cC = theClass.getCanonicalName();
                // Anonymous and local classes have no canonical name and are treated as non-core,
                // so an override in an anonymous subclass counts as present.
                final boolean isAndroidCoreClass = (cC != null) && Utils.getIntegrationService().isAndroidCoreClass(cC);

                // The nearest class declaring the method decides the answer: an app class gives
                // true, while a core class gives false and ends the walk without looking further
                // up.
                if (m != null) {
                    // Method found!
                    // Ensures this is outside the SDK.
                    if (!isAndroidCoreClass) {
                        result = true;
                        break;
                    } else {
                        // Method found in SDK code.
                        result = false;
                        break;
                    }
                }
            } catch (final Throwable ignored) {
                // Do nothing.
            }

            // Check the super class.
            theClass = theClass.getSuperclass();
        }

        // Cache the result.
        classMethodPresentMap.put(key, result);
        return result;
    }

    public static boolean isOverriddenMethodPresentForLayout(@NonNull final ViewGroup objectView, @NonNull final String methodName, final Class<?>... methodParameterTypes) {
        final Class<?> viewClass = objectView.getClass();

        // Skip internal classes & native layouts.
        final String viewClassCanonicalName = (viewClass.getCanonicalName() != null) ? viewClass.getCanonicalName() : viewClass.getName();
        // These are prefix matches, so every class under the listed packages, and any class whose
        // name starts with the FrameLayout or ActionMenuView names, is skipped.
        final boolean isKnownInternalClass = (viewClassCanonicalName.startsWith("com.android")
                || viewClassCanonicalName.startsWith("android.view")
                || viewClassCanonicalName.startsWith("android.widget.ActionMenuView")
                || viewClassCanonicalName.startsWith("android.widget.FrameLayout"));

        // We need to make sure the only methods that are found are from outside of the SDK.
        if (isKnownInternalClass) {
            return false;
        }

        // Compute result.
        try {
            // For framework and Material layouts the override is looked for on the hosting
            // Activity instead of the layout; any other class, such as an app's own layout, falls
            // through to false.
            if (viewClassCanonicalName.startsWith("android.widget")
                    || viewClassCanonicalName.startsWith("android.support.design")
                    || viewClassCanonicalName.startsWith("com.google.android.material")) {
                // Check for standard container activities.

                final Activity activity = (Activity) objectView.getContext();
                // Only methods the activity class declares itself are found; an override inherited
                // from a superclass of the activity is missed.
                final Method m = activity.getClass().getDeclaredMethod(methodName, methodParameterTypes);
                if (m != null) {
                    // Method found!
                    return true;
                }
            }
        } catch (final Throwable ignored) {
            // Do nothing.
        }

        return false;
    }

    public static boolean isOverriddenOnDragMethodPresent(@NonNull final Object objectView) {
        return isOverriddenMethodPresent(objectView, "onDragEvent", DragEvent.class);
    }

    public static boolean isOverriddenOnDrawMethodPresent(@NonNull final Object objectView) {
        return isOverriddenMethodPresent(objectView, "onDraw", Canvas.class);
    }

    public static boolean isOverriddenOnFocusChangedPresent(@NonNull final Object objectView) {
        // Primitive parameters are given as Boolean.TYPE and Integer.TYPE because
        // getDeclaredMethod matches exact parameter classes, and the boxed classes would not match
        // onFocusChanged(boolean, int, Rect).
        return isOverriddenMethodPresent(objectView, "onFocusChanged", Boolean.TYPE, Integer.TYPE, Rect.class);
    }

    public static boolean isOverriddenOnKeyDownMethodPresent(@NonNull final Object objectView) {
        return isOverriddenMethodPresent(objectView, "onKeyDown", Integer.TYPE, KeyEvent.class);
    }

    public static boolean isOverriddenOnKeyUpMethodPresent(@NonNull final Object objectView) {
        return isOverriddenMethodPresent(objectView, "onKeyUp", Integer.TYPE, KeyEvent.class);
    }

    public static boolean isOverriddenOnTouchMethodPresent(@NonNull final Object objectView) {
        return isOverriddenMethodPresent(objectView, "onTouchEvent", MotionEvent.class);
    }

    public static boolean isOverriddenOnTouchMethodPresentForLayout(@NonNull final ViewGroup objectView) {
        return isOverriddenMethodPresentForLayout(objectView, "onTouchEvent", MotionEvent.class);
    }

    public static void resetFieldCaches() {
        // Clears all four reflection maps, but leaves the cached getListenerInfo method, the build
        // version, the orientations and the sensor event untouched.
        classMethodPresentMap.clear();
        apiLevel1ClassAndFieldNameToFieldMap.clear();
        apiLevel14ClassToListenerInfoFieldMap.clear();
        apiLevel14ClassAndFieldNameToEventListenerFieldMap.clear();
    }

    public static void restoreAndroidBuildVersion() {
        AutoUtils.androidBuildVersionRef.set(Build.VERSION.SDK_INT);
    }

    public static void setAndroidBuildVersion(final int buildVersion) {
        AutoUtils.androidBuildVersionRef.set(buildVersion);
    }

    public static void setAppOrientation(final OrientationType orientationType) {
        // Stored only; getAppOrientation() with no arguments returns this value unchanged.
        AutoUtils.appOrientation.set(orientationType);
    }

    public static void setDeviceOrientation(final OrientationType orientationType) {
        AutoUtils.deviceOrientation.set(orientationType);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static boolean setListenerApiLevel1(@NonNull final Class theClass, final Object objectView, @NonNull final String listenerName, final Object newListenerInstance) throws IllegalAccessException {
        // Uses the same field cache as the getters, so an unresolved field makes the write a no-op
        // that reports false.
        final ReflectedField reflectedField = getListenerApiFieldLevel1(theClass, listenerName);
        if (!reflectedField.isValid) {
            return false;
        }

        reflectedField.field.set(objectView, newListenerInstance);
        return true;
    }

    @SuppressWarnings("rawtypes")
    private static boolean setListenerApiLevel14(@NonNull final Class theClass, final Object objectView, @NonNull final String listenerName, final Object newListenerInstance) throws IllegalAccessException {
        // Delegates with fetchListener false, so a view with no holder object yet gets no listener
        // and the call returns false.
        return setListenerApiLevel14(theClass, objectView, listenerName, newListenerInstance, false);
    }

    /**
     * callingLegacyMethod is passed on as fetchListener and only affects the level-14 path.
     */
    public static void setOnClickListener(final View view, final View.OnClickListener onClickListener, final boolean callingLegacyMethod) throws IllegalAccessException {
        if (AutoUtils.isApiLevel14()) {
            // The boolean results of the setters are dropped in these public wrappers, so a failed
            // write is silent to their callers.
            setListenerApiLevel14(View.class, view, "mOnClickListener", onClickListener, callingLegacyMethod);
        } else {
            setListenerApiLevel1(View.class, view, "mOnClickListener", onClickListener);
        }
    }

    public static void setOnFocusChangeListener(final View view, final View.OnFocusChangeListener onFocusListener) throws IllegalAccessException {
        if (AutoUtils.isApiLevel14()) {
            setListenerApiLevel14(View.class, view, "mOnFocusChangeListener", onFocusListener);
        } else {
            setListenerApiLevel1(View.class, view, "mOnFocusChangeListener", onFocusListener);
        }
    }

    public static void setOnHierarchyChangeListener(final ViewGroup viewGroup, final ViewGroup.OnHierarchyChangeListener hierarchyChangeListener) throws IllegalAccessException {
        setListenerApiLevel1(ViewGroup.class, viewGroup, "mOnHierarchyChangeListener", hierarchyChangeListener);
    }

    public static void setOnLongClickListener(final View view, final View.OnLongClickListener longClickListenerListener) throws IllegalAccessException {
        if (AutoUtils.isApiLevel14()) {
            setListenerApiLevel14(View.class, view, "mOnLongClickListener", longClickListenerListener);
        } else {
            setListenerApiLevel1(View.class, view, "mOnLongClickListener", longClickListenerListener);
        }
    }

    public static void setOnRatingBarChangeListener(final RatingBar ratingBar, final RatingBar.OnRatingBarChangeListener onRatingBarChangeListener) throws IllegalAccessException {
        setListenerApiLevel1(RatingBar.class, ratingBar, "mOnRatingBarChangeListener", onRatingBarChangeListener);
    }

    public static void setOnSeekBarChangeListener(final SeekBar seekBar, final SeekBar.OnSeekBarChangeListener onSeekBarChangeListener) throws IllegalAccessException {
        setListenerApiLevel1(SeekBar.class, seekBar, "mOnSeekBarChangeListener", onSeekBarChangeListener);
    }

    public static void setOnTouchListener(final View view, final View.OnTouchListener onTouchListener) throws IllegalAccessException {
        if (AutoUtils.isApiLevel14()) {
            setListenerApiLevel14(View.class, view, "mOnTouchListener", onTouchListener);
        } else {
            setListenerApiLevel1(View.class, view, "mOnTouchListener", onTouchListener);
        }
    }

    public static void setSensorEvent(final SensorEvent event) {
        AutoUtils.deviceSensorEvent.set(event);
    }

    public static int getStatusBarHeight(@NonNull final Resources res) {
        int result = 0;

        try {
            // getIdentifier returns 0 when no such framework dimension exists, hence the
            // greater-than-zero check; the result stays 0 when the resource is missing or any
            // error is reported through handleThrowable.
            final int resourceID = res.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceID > 0) {
                result = res.getDimensionPixelSize(resourceID);
            }
        } catch (final Throwable t) {
            Utils.handleThrowable(t);
        }

        return result;
    }

    /**
     * Same as the two-argument overload except that fetchListener true lets a missing holder
     * object be created before writing.
     */
    public static void setOnTouchListener(final View view, final View.OnTouchListener onTouchListener, final boolean fetchListener) throws IllegalAccessException {
        if (AutoUtils.isApiLevel14()) {
            setListenerApiLevel14(View.class, view, "mOnTouchListener", onTouchListener, fetchListener);
        } else {
            setListenerApiLevel1(View.class, view, "mOnTouchListener", onTouchListener);
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static boolean setListenerApiLevel14(@NonNull final Class theClass, final Object objectView, @NonNull final String listenerName, final Object newListenerInstance, final boolean fetchListener) throws IllegalAccessException {
        Object listenersField;

        // Grab an instance of ListenerInfo.
        final ReflectedField reflectedListenersField = getListenerInfoFieldApiLevel14(theClass);
        if (!reflectedListenersField.isValid) {
            return false;
        }

        // Grab the ListenerInfo object.
        listenersField = reflectedListenersField.field.get(objectView);

        // Only when the holder is missing and the caller asked for it, the view's own getter is
        // invoked and the field read again; that invocation's result is ignored because the second
        // read is what decides.
        if (listenersField == null && fetchListener) {
            // ListenerInfo object wasn't found, and caller wants us to populate it.
            invokeGetListenerInfoMethodApiLevel14(objectView);
            listenersField = reflectedListenersField.field.get(objectView);
        }

        // Make sure ListenerInfo object is valid.
        if (listenersField == null) {
            return false;
        }

        // Specific field needs to be grabbed.
        final ReflectedField reflectedField = getEventListenerFieldApiLevel14(theClass, listenerName);
        if (!reflectedField.isValid) {
            return false;
        }

        // Replaces whatever listener the holder held; the previous listener is not kept here.
        reflectedField.field.set(listenersField, newListenerInstance);
        return true;
    }

    public static OrientationType getAppOrientation() {
        // Returns the value last stored by setAppOrientation, or null if none was set.
        return AutoUtils.appOrientation.get();
    }

    /**
     * Map key pairing a class with a member name, used for both field and method caches.
     */
    public static class ClassAndFieldNameKey {
        private final Class<?> theClass;
        private final String theFieldName;

        public ClassAndFieldNameKey(final Class<?> theClass, final String theFieldName) {
            this.theClass = theClass;
            this.theFieldName = theFieldName;
        }

        @Override
        public boolean equals(final Object o) {
            if (this == o) {
                return true;
            }
            // Requires the same runtime class before comparing, then compares class and name with
            // null-safe equality, keeping equals consistent with hashCode.
            if (!ObjectUtils.isSameClassInstance(this, o)) {
                return false;
            }

            final ClassAndFieldNameKey that = (ClassAndFieldNameKey) o;

            if (!ObjectUtils.safeEquals(this.theClass, that.theClass)) {
                return false;
            }
            return ObjectUtils.safeEquals(this.theFieldName, that.theFieldName);
        }

        @Override
        public int hashCode() {
            // Mixes both parts with the usual 31 multiplier; a key with a null class and null name
            // hashes to 31 × (31 × 7) = 6727.
            int result = 7;
            result = 31 * result + (this.theClass != null ? this.theClass.hashCode() : 0);
            result = 31 * result + (this.theFieldName != null ? this.theFieldName.hashCode() : 0);
            return result;
        }
    }
}
