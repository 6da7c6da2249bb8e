package com.ixmefen.android.automatic;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixmefen.android.Utils;
import com.ixmefen.android.dependencies.GesturesType;

/**
 * Wraps a view's touch listener. Each event goes to the gesture and scale detectors for reporting,
 * then to the wrapped listener, whose result is returned unchanged.
 */
public class CelebrusOnTouchWrapper implements View.OnTouchListener {

    private final View.OnTouchListener existingListener;
    /**
     * Copy of the last ACTION_DOWN or ACTION_POINTER_DOWN event. It is static, so it is shared by
     * every instance, and the latest touch on any wrapped view replaces it.
     */
    @Nullable
    private static MotionEvent motionEvent;

    @NonNull
    private final GestureDetector gestureDetector;
    @NonNull
    private final ScaleGestureDetector scaleGestureDetector;

    private final Context context;

    /**
     * Set while an ImageView is being pinched and cleared on the next ACTION_DOWN, so a pinch is
     * not also reported as a fling.
     */
    private boolean isZoomDetected = false;

    //CONSTRUCTOR, REQUIRES AN ANDROID VIEW TO BE INSTRUMENTED AS WELL AS EXISTING LISTENER IF ANY
    public CelebrusOnTouchWrapper(@NonNull final View view, final View.OnTouchListener existingListener) {
        this.context = view.getContext();
        this.existingListener = existingListener;
        this.gestureDetector = new GestureDetector(this.context, new CelebrusOnSimpleGestureListener(view));
        this.scaleGestureDetector = new ScaleGestureDetector(this.context, new CelebrusOnScaleGestureListener(view));

    }

    //THIS HELPER FUNCTION IS USED TO GET ACTUAL SIZE OF IMAGEVIEW TO CALCULATE ZOOM FACTOR
    @NonNull
    private static PointF getActualImageSize(@NonNull final ImageView view) {
        // Size of the drawable as drawn: intrinsic size times the matrix scale, rounded. A 200x100
        // drawable at scale 1.5 gives 300x150. Only the MSCALE entries are read; skew entries are
        // not used.
        float[] imageMatrix = getImageMatrix(view);
        PointF originalImageSize = getOriginalImageSize(view);

        float scaleX = imageMatrix[Matrix.MSCALE_X];
        float scaleY = imageMatrix[Matrix.MSCALE_Y];

        /* compute actual image size */
        float actualImageWidth = ((float) Math.round(originalImageSize.x * scaleX));
        float actualImageHeight = ((float) Math.round(originalImageSize.y * scaleY));

        return new PointF(actualImageWidth, actualImageHeight);
    }

    @NonNull
    private static float[] getImageMatrix(@NonNull final ImageView view) {
        // The nine values come in row-major order and are read by index with the Matrix.MSCALE_*
        // and MTRANS_* constants.
        float[] result = new float[9];
        Matrix m = view.getImageMatrix();
        m.getValues(result);
        return result;
    }

    @Nullable
    private static MotionEvent getMotionEvent() {
        // The shared field is read once and a copy is returned, so the caller owns the event it
        // gets and the stored event stays as it is.
        final MotionEvent event = motionEvent;
        if (event != null)
            return MotionEvent.obtain(event);
        else
            return null;
    }

    @NonNull
    private static PointF getOriginalImageSize(@NonNull final ImageView view) {
        Drawable drawable = view.getDrawable();

        float width = drawable.getIntrinsicWidth();
        float height = drawable.getIntrinsicHeight();

        return new PointF(width, height);
    }

    @NonNull
    private static PointF getScaleFactor(@NonNull final ImageView view) {
        PointF actualSize = getActualImageSize(view);
        PointF originalSize = getOriginalImageSize(view);

        // Drawn size over intrinsic size: 300 drawn over 200 intrinsic gives a factor of 1.5.
        float scaleFactorWidth = actualSize.x / originalSize.x;
        float scaleFactorHeight = actualSize.y / originalSize.y;

        return new PointF(scaleFactorWidth, scaleFactorHeight);
    }

    /**
     * Returns the visible top-left corner in content coordinates, and 0,0 when a view reports no
     * offset.
     */
    @NonNull
    private static PointF getTopLeftValue(final View v) {
        float left = 0;
        float top = 0;

        if (v instanceof ImageView) {
            ImageView view = (ImageView) v;

            float[] imageMatrix = getImageMatrix(view);
            PointF originalImageSize = getOriginalImageSize(view);
            PointF actualImageSize = getActualImageSize(view);
            // The matrix translation is negated and scaled back to drawable pixels. A translation
            // of -150 at a drawn width of 300 for a 200-wide drawable gives left = 150 * 200 / 300
            // = 100.
            left = (0.0f - imageMatrix[Matrix.MTRANS_X]) * originalImageSize.x / actualImageSize.x;
            top = (0.0f - imageMatrix[Matrix.MTRANS_Y]) * originalImageSize.y / actualImageSize.y;
        } else if (v instanceof ListView) {
            ListView listView = (ListView) v;
            View c = listView.getChildAt(0); //this is the first visible row
            // Scroll offset estimated as if all rows had the first row's height. Position 10, rows
            // 50 high and a first-row top of -20 give 20 + 500 = 520.
            int scrollY = -c.getTop() + listView.getFirstVisiblePosition() * c.getHeight();
            left = 0;
            top = scrollY;
        } else {
            // Other views report their own scroll offset in pixels.
            left = v.getScrollX();
            top = v.getScrollY();
        }

        return new PointF(left, top);
    }

    //THIS HELPER FUNCTION IS USED TO DETERMINE IF THE VIEW CAN SCROLL IN ANY DIRECTION
    public static boolean isViewScrollable(@NonNull final View view) {
        // -1 checks left or up and 1 checks right or down; any one direction is enough.
        boolean huscroll = view.canScrollHorizontally(-1) || view.canScrollHorizontally(1);
        boolean vuscroll = view.canScrollVertically(-1) || view.canScrollVertically(1);
        return huscroll || vuscroll;
    }

    //STATIC FUNCTION TO UNWRAP THE TOUCH LISTENER OF A VIEW GROUP AND REVERT IT TO THE EXISTING LISTENER
    public static void unwrap(@NonNull final ViewGroup view) {
        try {
            // The previous listener is put back only when the current one is this wrapper and the
            // view overrides onTouch; otherwise the listener is left as it is.
            final View.OnTouchListener listener = AutoUtils.getOnTouchListener(view);
            if (listener == null)
                return;
            if (listener instanceof CelebrusOnTouchWrapper &&
                    AutoUtils.isOverriddenOnTouchMethodPresent(view)) {
                final View.OnTouchListener prevListener = ((CelebrusOnTouchWrapper) listener).existingListener;
                AutoUtils.setOnTouchListener(view, prevListener);
            }
        } catch (Throwable e) {
            // Errors go to Utils.handleThrowable and are not rethrown, so the host's view setup
            // carries on.
            Utils.handleThrowable(e);
        }
    }

    //SIMILAR STATIC FUNCTION TO WRAP VIEW, IS CALLED AUTOMATICALLY
    public static void wrap(@NonNull final ViewGroup view) {
        try {
            //GETTING ATTACHED EVENT LISTENER OF VIEW TO BE INSTRUMENTED
            final View.OnTouchListener onTouchListener = AutoUtils.getOnTouchListener(view);

            // Already-wrapped listeners are skipped so wrappers do not nest. An
            // AdapterViewOnItemClickWrapper is the exception and is wrapped again.
            if ((onTouchListener instanceof WrappedListener && !(onTouchListener instanceof AdapterViewOnItemClickWrapper))
                    || onTouchListener instanceof CelebrusOnTouchWrapper)
                return;

            if (!AutoUtils.isOverriddenOnTouchMethodPresentForLayout(view))
                return;

            // The group and each direct ViewGroup child get a new wrapper built from that view
            // and its own original listener. Children that are not ViewGroups are left alone.
            view.setOnTouchListener(new CelebrusOnTouchWrapper(view, onTouchListener));

            for (int i = view.getChildCount() - 1; i >= 0; i--) {
                final View v = view.getChildAt(i);
                if (v instanceof ViewGroup)
                    AutoUtils.setOnTouchListener(v, new CelebrusOnTouchWrapper(v, AutoUtils.getOnTouchListener(v)));
            }
        } catch (final Throwable e) {
            Utils.handleThrowable(e);
        }
    }

    public boolean isZoomDetected() {
        return isZoomDetected;
    }

    //OnTouchListener THAT RETURNS BOOLEAN RESULTS FOR ALL THE TOUCH EVENTS PERFORMED ON VIEW, AN EVENT TRIGGERS THIS METHOD
    //BEFORE ANY OTHER EVENT LISTENER METHOD CALLED
    @Override
    public boolean onTouch(final View v, @NonNull final MotionEvent event) {

        // getAction() equals ACTION_DOWN only for the first pointer, so a new gesture clears the
        // zoom flag before the detectors see it.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            setZoomDetected(false);

        final int action = event.getActionMasked();
        // The masked action lets later fingers refresh the stored event too. obtain() makes a
        // copy, because the event passed in belongs to the framework.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN)
            motionEvent = MotionEvent.obtain(event);

        try {
            // Detector errors are caught so the wrapped listener still gets the event.
            gestureDetector.onTouchEvent(event);
            scaleGestureDetector.onTouchEvent(event);
        } catch (final Throwable e) {
            Utils.handleThrowable(e);
        }

        // The wrapped listener's answer decides whether the touch is consumed. With no wrapped
        // listener, false leaves the touch to the view.
        if (existingListener != null)
            return existingListener.onTouch(v, event);

        return false;
    }

    public void setZoomDetected(final boolean zoom) {
        isZoomDetected = zoom;
    }

    //STATIC FUNCTION TO UNWRAP THE TOUCH LISTENER OF A SINGLE VIEW AND REVERT IT TO THE EXISTING LISTENER
    public static void unwrap(final View view) {
        try {
            final View.OnTouchListener listener = AutoUtils.getOnTouchListener(view);
            if (listener == null)
                return;
            // This wrapper is replaced by the listener it wrapped; any other listener stays.
            if (listener instanceof CelebrusOnTouchWrapper) {
                final View.OnTouchListener prevListener = ((CelebrusOnTouchWrapper) listener).existingListener;
                AutoUtils.setOnTouchListener(view, prevListener);
            }
        } catch (Throwable e) {
            Utils.handleThrowable(e);
        }
    }

    //STATIC FUNCTION TO WRAP A SINGLE VIEW WHICH HAS A CLICK LISTENER AND NO OVERRIDDEN onTouch METHOD
    public static void wrap(@NonNull final View view) {
        // Only views with a click listener and no overridden onTouch get wrapped. Views that are
        // already wrapped are skipped, as in the ViewGroup overload.
        try {
            final View.OnTouchListener onTouchListener = AutoUtils.getOnTouchListener(view);

            if ((onTouchListener instanceof WrappedListener && !(onTouchListener instanceof AdapterViewOnItemClickWrapper))
                    || onTouchListener instanceof CelebrusOnTouchWrapper)
                return;

            if (!AutoUtils.hasExistingClickListener(view))
                return;

            if (AutoUtils.isOverriddenOnTouchMethodPresent(view))
                return;

            AutoUtils.setOnTouchListener(view, new CelebrusOnTouchWrapper(view, onTouchListener));
        } catch (final Throwable e) {
            Utils.handleThrowable(e);
        }
    }

    //SIMPLEONGESTURELISTENER IMPLEMENTED TO DETECT ANDROID GESTURES.
    public class CelebrusOnSimpleGestureListener extends GestureDetector.SimpleOnGestureListener {
        private final View view;
        /**
         * Distance is in pixels and velocity in pixels per second; both must be strictly exceeded.
         */
        private final int SWIPE_MIN_DISTANCE = 100;
        private final int SWIPE_MIN_VELOCITY = 100;
        /**
         * Deltas from the last onScroll, sent with the fling. They are never reset, so a fling
         * without a scroll before it sends the previous values.
         */
        private float distanceX, distanceY;

        public CelebrusOnSimpleGestureListener(final View v) {
            view = v;
        }

        @Override
        public boolean onFling(@Nullable final MotionEvent e1, @Nullable final MotionEvent e2, final float velocityX, final float velocityY) {
            // The detector may pass null events; nothing is reported then.
            if (e1 == null || e2 == null)
                return super.onFling(e1, e2, velocityX, velocityY);

            final float x1 = e1.getX();
            final float y1 = e1.getY();
            final float x2 = e2.getX();
            final float y2 = e2.getY();

            //HANDLING TO PREVENT IMAGEVIEW ZOOM IN GESTURES LISTENED BY SIMPLEONGESTURELISTENER
            if (isZoomDetected()) {
                return super.onFling(e1, e2, velocityX, velocityY);
            }

            // Scrollable views report SCROLL from the main looper, where the view position is
            // read. Views that cannot scroll are checked for swipes instead.
            if (isViewScrollable(view)) {

                final Runnable runnable = new Runnable() { // UI THREAD RUNNABLE TO GET LOCATION CONTEXT OF VIEW CAUSING SCROLL GESTURE
                    @Override
                    public void run() {
                        try {
                            final PointF topLeft = getTopLeftValue(view);

                            AutoUtils.getApi().sendScrollGesture(GesturesType.SCROLL, distanceX, distanceY,
                                    topLeft.x, topLeft.y, velocityX, velocityY, x1, y1, getMotionEvent(), AutoUtils.getSensorEvent());
                        } catch (Throwable e) {
                            Utils.handleThrowable(e);
                        }
                    }
                };

                Utils.getIntegrationService().runOnMainLooper(runnable);
            }

            if (!isViewScrollable(view)) {
                //PROCESSING AND DETECTING SWIPE LEFT, RIGHT, UP AND DOWN IN GESTURE DETECTOR
                final float swipeDistanceX = Math.abs(x1 - x2);
                final float swipeDistanceY = Math.abs(y1 - y2);
                float swipeVelocityX = Math.abs(velocityX);
                float swipeVelocityY = Math.abs(velocityY);
                GesturesType swipeOption = null;

                // The horizontal axis wins when both qualify. Moving 150 px left at 400 px/s gives
                // SWIPE_LEFT.
                if (swipeVelocityX > SWIPE_MIN_VELOCITY && swipeDistanceX > SWIPE_MIN_DISTANCE) {
                    swipeOption = (x1 > x2) ? GesturesType.SWIPE_LEFT : GesturesType.SWIPE_RIGHT;
                } else if (swipeVelocityY > SWIPE_MIN_VELOCITY && swipeDistanceY > SWIPE_MIN_DISTANCE) {
                    swipeOption = (y1 > y2) ? GesturesType.SWIPE_UP : GesturesType.SWIPE_DOWN;
                }

                if (swipeOption != null)
                    AutoUtils.getApi().sendSwipeGesture(swipeOption, distanceX, distanceY, velocityX, velocityY,
                            x1, y1, getMotionEvent(), AutoUtils.getSensorEvent());
            }

            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
            this.distanceX = distanceX;
            this.distanceY = distanceY;
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    //ScaleGestureDetector TO DETECT AND CALCULATE THE PINCH IN AND PINCH OUT GESTURES
    public class CelebrusOnScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {

        private final View view;

        //CONTAINS THE TYPE OF GESTURE, WHETHER ZOOM IN OR ZOOM OUT
        private GesturesType zoomType;

        public CelebrusOnScaleGestureListener(final View v) {
            view = v;
        }

        //ScaleGestureDetector CALLS THIS METHOD EVERYTIME TO NOTIFY FOR A GESTURE. WE CHECK FOR GESTURE TYPE HERE
        @Override
        public boolean onScale(@NonNull final ScaleGestureDetector detector) {
            // A factor above 1 means the fingers spread apart, so ZOOM_IN. Exactly 1 counts as
            // ZOOM_OUT.
            if (detector.getScaleFactor() > 1)
                zoomType = GesturesType.ZOOM_IN;
            else
                zoomType = GesturesType.ZOOM_OUT;

            // Only ImageViews set the flag, and it suppresses fling reporting until the next
            // ACTION_DOWN.
            if (view instanceof ImageView)
                setZoomDetected(true);

            // Returning true marks this step as handled, so the next factor is measured from this
            // event.
            return true;
        }

        @Override
        public boolean onScaleBegin(final ScaleGestureDetector detector) {
            // Returning true lets the detector continue the gesture and call onScale.
            return true;
        }

        //ScaleGestureDetector CALLS THIS METHOD WHEN ANY GESTURE IS ENDED, CREATING AND SENDING THE ZOOM GESTURE
        //PARAMETERS FOR ZOOM GESTURES ARE : ZOOM IN OR OUT DETECTION, SCALE FACTOR, WIDTH AND HEIGHT AND VIEW LOCATION IN CONTEXT
        @Override
        public void onScaleEnd(final ScaleGestureDetector detector) {
            final Runnable runnable = new Runnable() { //RUNNING ON UI THREAD
                @Override
                public void run() {
                    try {
                        // Only ImageViews are reported, using the direction from the last onScale.
                        if (view instanceof ImageView) {
                            final ImageView imageView = (ImageView) view;

                            final PointF layoutSize = getActualImageSize(imageView);
                            final PointF topLeft = getTopLeftValue(view);
                            final PointF scaleFactor = getScaleFactor(imageView);

                            AutoUtils.getApi().sendZoomGesture(zoomType, scaleFactor.x, scaleFactor.y, topLeft.x, topLeft.y, layoutSize.x, layoutSize.y,
                                    getMotionEvent(), AutoUtils.getSensorEvent());
                        }
                    } catch (Throwable e) {
                        Utils.handleThrowable(e);
                    }
                }
            };

            Utils.getIntegrationService().runOnMainLooper(runnable);
        }
    }
}
