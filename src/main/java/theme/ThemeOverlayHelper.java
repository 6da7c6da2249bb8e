/*
 * Themes a Context from view attributes. wrapWithOverlay reads materialThemeOverlay and wraps the
 * context in a ContextThemeWrapper with that overlay, unless the context already uses it. It then
 * reapplies any theme named in the attributes on top, so that theme still wins over the overlay.
 */
package theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.appcompat.view.ContextThemeWrapper;

import com.lanretix.android.raltenia.R;

public class ThemeOverlayHelper {

    public static final int[] THEME_ATTRS = {
            android.R.attr.theme,
            R.attr.theme
    };

    public static final int[] THEME_OVERLAY_ATTRS = { R.attr.materialThemeOverlay };

    @StyleRes
    public static int resolveThemeStyle(@NonNull Context context,
                                        AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, THEME_ATTRS);
        int theme = a.getResourceId(0, 0);
        int materialTheme = a.getResourceId(1, 0);
        a.recycle();

        // android:theme takes precedence. The app theme attribute is used only when the first
        // resolves to 0; for example, leaving android:theme unset and setting the app theme
        // returns the app theme's style.
        return theme == 0 ? materialTheme:theme;
    }

    @StyleRes
    public static int resolveOverlayStyle(@NonNull  Context context,
                                          @Nullable AttributeSet attrs,
                                          @AttrRes int defStyleAttr,
                                          @StyleRes int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, THEME_OVERLAY_ATTRS, defStyleAttr, defStyleRes);
        final int topOverlay = a.getResourceId(0, 0);
        a.recycle();
        // 0 means no overlay was found in the attributes, the default style attribute or the
        // default style resource.
        return topOverlay;
    }


    @NonNull
    public static Context wrapWithOverlay(@NonNull Context context,
                                          @Nullable AttributeSet attrs,
                                          @AttrRes int defStyleAttr,
                                          @StyleRes int defStyleRes) {
        final int topOverlay = resolveOverlayStyle(context, attrs, defStyleAttr, defStyleRes);

        // Skips rewrapping when the context is already a wrapper with this exact overlay, so the
        // same overlay is not stacked twice.
        final boolean existingStyle = context instanceof ContextThemeWrapper && ((ContextThemeWrapper) context)
                .getThemeResId() == topOverlay;

        if (topOverlay != 0 && !existingStyle) {
            Context wrapped = new ContextThemeWrapper(context, topOverlay);

            // The theme attribute is resolved against the original context.
            final int theme = resolveThemeStyle(context, attrs);
            if (theme != 0) {
                // Applying with force true lets the view's own theme override the values the
                // overlay set.
                wrapped.getTheme().applyStyle(theme, true);
            }
            return wrapped;
        }
        return context;
    }


}
