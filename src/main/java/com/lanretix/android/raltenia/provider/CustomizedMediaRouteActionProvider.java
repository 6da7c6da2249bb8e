/*
 * Lets the base class build the cast button, then replaces its remote indicator with a recoloured
 * copy of the drawable resolved through the MediaRouter theme.
 */
package com.lanretix.android.raltenia.provider;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.mediarouter.app.MediaRouteActionProvider;
import androidx.mediarouter.app.MediaRouteButton;

import com.lanretix.android.raltenia.R;


/**
 * Tints the cast button's remote indicator with the toolbar chromecast icon colour.
 */
public class CustomizedMediaRouteActionProvider extends MediaRouteActionProvider {

    public CustomizedMediaRouteActionProvider(Context context) {
        super(context);
    }

    private Drawable getCastDrawable(final Context context) {
        // The wrapper makes the style attribute resolve against the MediaRouter theme rather than
        // the caller's theme.
        Context wrapper = new ContextThemeWrapper(context, R.style.Theme_MediaRouter);
        TypedArray typedArray = wrapper.obtainStyledAttributes(null,
                androidx.mediarouter.R.styleable.MediaRouteButton,
                R.attr.mediaRouteButtonStyle,
                0);
        // Reads index 2 of the MediaRouteButton styleable, or null if it is unset. Recycling comes
        // after the read because a recycled array can no longer be read.
        Drawable result = typedArray.getDrawable(2);
        typedArray.recycle();
        return result;
    }

    @Override
    public MediaRouteButton onCreateMediaRouteButton() {
        MediaRouteButton button = super.onCreateMediaRouteButton();
        Drawable drawable = getCastDrawable(getContext());
        if (null != drawable) {
            // mutate keeps the filter off other drawables sharing this resource's state; SRC_IN
            // paints the colour wherever the icon is opaque. On null the button keeps its default
            // indicator.
            drawable.mutate().setColorFilter(ContextCompat.getColor(getContext(), R.color.toolbar_icon_chromecast), PorterDuff.Mode.SRC_IN);
            button.setRemoteIndicatorDrawable(drawable);
        }
        return button;
    }
}
