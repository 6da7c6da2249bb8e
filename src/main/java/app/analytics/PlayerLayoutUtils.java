/*
 * Integer sizing helpers for the player, truncating toward zero. heightFor16x9 uses 9/16: a width
 * of 1080 gives 607. The orientation scale is 0.23 in landscape and 0.3 otherwise, so a portrait
 * screen 1080 wide gives a default size of 324.
 */
package app.analytics;

import android.content.res.Configuration;

import app.util.DeviceUtils;

public class PlayerLayoutUtils {


    public static int heightFor16x9(int width) {
        return (int) (.5625f * width);
    }

    public static int getDefaultSize(int orientation) {
        int width = DeviceUtils.getScreenWidth();
        final float scale = getScaleForMode(orientation);
        return (int) (width * scale);
    }
    public static float getScaleForMode(int orientation) {
        boolean isLandscapeMode = (orientation == Configuration.ORIENTATION_LANDSCAPE);
        return isLandscapeMode ? .23f : .3f;
    }

    public static boolean isNonEmpty(String str) {
        // A null string throws NullPointerException.
        return !str.isEmpty();
    }

    public static int scaleBy(int size, int orientation) {
        final float scale = getScaleForMode(orientation);
        return (int) (size * scale);
    }
}
