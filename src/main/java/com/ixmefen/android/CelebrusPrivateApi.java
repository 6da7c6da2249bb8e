/*
 * Declares the internal event-sending calls, one method or overload set per kind of interaction:
 * navigation, form values, clicks, text changes, list and checkbox selections, gestures,
 * orientation, permission results and navigator info. Most take a DataCaptureType (MANUAL or
 * AUTOMATIC), and those tied to touch input also carry the MotionEvent and SensorEvent that went
 * with the interaction.
 */
package com.ixmefen.android;

import android.app.Activity;
import android.hardware.SensorEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.ixmefen.android.dependencies.ControlType;
import com.ixmefen.android.dependencies.GesturesType;
import com.ixmefen.android.dependencies.OrientationType;

public interface CelebrusPrivateApi extends CelebrusApi
{
    void setDisplayInfo(Activity activity);

    void sendNavigate(CharSequence pageName, DataCaptureType dataCaptureType);
    /**
     * Gesture calls take a GesturesType and raw coordinates instead of a DataCaptureType; a swipe
     * passes start and end points plus the two velocity components.
     */
    void sendSwipeGesture(GesturesType gesturesType, float startX, float startY, float endX, float endY, float velocityX, float velocityY, MotionEvent ev, SensorEvent sensorEvent);
    
    /**
     * Varargs, so any number of FormValue entries, including none, go under one page name and
     * title.
     */
    void sendFormValues(CharSequence pageName, CharSequence pageTitle, DataCaptureType dataCaptureType, FormValue... formValues);

    void sendMenuItemClick(MenuItem menuItem, MotionEvent ev, SensorEvent sensorEvent, DataCaptureType dataCaptureType);
    void sendTextChangeEvent(View view, DataCaptureType dataCaptureType);
    /**
     * Explicit-text overload for callers without a View; the ControlType gives the kind of control
     * whose text changed.
     */
    void sendTextChangeEvent(CharSequence pageName, CharSequence pageTitle, CharSequence elementName, CharSequence elementTitle, CharSequence elementValue, ControlType controlType, DataCaptureType dataCaptureType);

    void sendClickEvent(CharSequence pageName, CharSequence pageTitle, CharSequence elementName, CharSequence elementTitle, CharSequence elementValue, MotionEvent ev, SensorEvent sensorEvent, ControlType controlType, DataCaptureType dataCaptureType);
    /**
     * View-based counterpart of the overload above, taking the widget in place of the page and
     * element text.
     */
    void sendClickEvent(View view, MotionEvent ev, SensorEvent sensorEvent, DataCaptureType dataCaptureType);

    /**
     * Six overloads cover selection: a SelectedItem array, a single value with its index, or the
     * widget itself (AdapterView with position and id, SeekBar, Spinner, RatingBar).
     */
    void sendListItemSelect(CharSequence pageName, CharSequence pageTitle, CharSequence elementName, CharSequence elementTitle, SelectedItem[] selectedItems, MotionEvent ev, SensorEvent sensorEvent, DataCaptureType dataCaptureType);
    void sendListItemSelect(CharSequence pageName, CharSequence pageTitle, CharSequence elementName, CharSequence elementTitle, CharSequence itemValue, int selectedIndex, MotionEvent ev, SensorEvent sensorEvent, DataCaptureType dataCaptureType);
    void sendListItemSelect(AdapterView<?> adapterView, View view, int pos, long id, MotionEvent ev, SensorEvent sensorEvent, DataCaptureType dataCaptureType);
    void sendListItemSelect(SeekBar seekBar, MotionEvent ev, SensorEvent sensorEvent, DataCaptureType dataCaptureType);
    void sendListItemSelect(Spinner spinner, MotionEvent ev, SensorEvent sensorEvent, DataCaptureType dataCaptureType);
    void sendListItemSelect(RatingBar ratingBar, MotionEvent ev, SensorEvent sensorEvent, DataCaptureType dataCaptureType);

    void sendCheckboxSelect(CharSequence pageName, CharSequence pageTitle, CharSequence elementName, CharSequence elementTitle, CharSequence elementValue, boolean isChecked, MotionEvent ev, SensorEvent sensorEvent, DataCaptureType dataCaptureType);
    /**
     * Zoom passes two points, each with x, y and size; scroll passes a from set and a to set of X,
     * Y, P and S values.
     */
    void sendZoomGesture(GesturesType gesturesType, float xLocOnScreen1, float yLocOnScreen1, float size1, float xLocOnScreen2, float yLocOnScreen2, float size2, MotionEvent ev, SensorEvent sensorEvent);
    void sendScrollGesture(GesturesType gesturesType, float from_X, float from_Y, float from_P, float from_S, float to_X, float to_Y, float to_P, float to_S, MotionEvent ev, SensorEvent sensorEvent);
    /**
     * Carries both the old and the new OrientationType, plus a rotation and three integer x, y, z
     * values.
     */
    void sendOrientation(OrientationType fromOrientationType, OrientationType toOrientationType, int rotation, int x, int y, int z);
    void sendRequestPermissionsResult(PermissionType permissionType, PermissionResult permissionResult);
    void sendButtonClickEvent(CharSequence pageName, CharSequence pageTitle, CharSequence elementName, CharSequence elementTitle, CharSequence elementValue, MotionEvent ev, SensorEvent sensorEvent, DataCaptureType dataCaptureType);
    void sendNavigatorInfo(final long navigatorId);
}
