/*
 * Reports whether either of two external apps, AU_ONE_ID_SETTING or AU_MARKET, is installed. The
 * instance method checks once and caches the answer in mState, while the static helpers ask
 * ExternalApp on every call.
 */
package app.playback;

import android.content.Context;

import app.externalapps.ExternalApp;

public class AuAppChecker {
    public final int STATE_UNKNOWN = -1;
    public final int STATE_NOT_INSTALLED = 0;
    public final int STATE_INSTALLED = 1;
    public int mState = STATE_UNKNOWN;

    public boolean isAuAppInstalled(Context context) {
        // After the first check mState is never reset, so this instance does not see a later
        // install or removal.
        if (mState == STATE_UNKNOWN) {
            mState = isAnyAuAppInstalled(context) ? STATE_INSTALLED : STATE_NOT_INSTALLED;
        }
        return mState == STATE_INSTALLED;
    }

    public static boolean isAnyAuAppInstalled(Context context) {
        return isAuOneIdSettingInstalled(context) || isAuMarketInstalled(context);
    }

    public static boolean isAuMarketInstalled(Context context) {
        return ExternalApp.AU_MARKET.isInstalled(context);
    }

    public static boolean isAuOneIdSettingInstalled(Context context) {
        return ExternalApp.AU_ONE_ID_SETTING.isInstalled(context);
    }
}
