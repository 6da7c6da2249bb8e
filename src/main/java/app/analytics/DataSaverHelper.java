/*
 * Warns the user when Data Saver blocks background data on a metered network, which stops a
 * feature from working. Feature code 0 stands for notifications and 1 for downloads.
 * checkBackgroundDataRestriction first reads the per-feature reminder preference. If the reminder
 * is on, it posts a dialog that can open this app's background-data settings. Ticking "do not show
 * again" in the dialog turns that feature's reminder off.
 */
package app.analytics;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;

import com.lanretix.android.raltenia.R;
import com.brivalor.toolkit.KKService;
import com.brivalor.toolkit.dialog.KKDialogPostExecutionListener;
import com.brivalor.toolkit.dialog.KKServiceDialog;

import app.connectivity.DialogFactory;
import app.prefs.DataSaverPrefs;
import app.util.DeviceUtils;

public class DataSaverHelper {
    public static boolean isDataSaverFeatureOn(int feature) {
        // Codes other than 0 and 1 fall through and report false, so no dialog is shown for them.
        boolean bRemindNotification = false;
        switch (feature) {
            case 0: {
                bRemindNotification = new DataSaverPrefs().getShowNotificationRemind();
                break;
            }
            case 1: {
                bRemindNotification = new DataSaverPrefs().getShowDownloadRemind();
                break;
            }
        }
        return bRemindNotification;
    }

    public static String getDataSaverMessage(Context context, int feature) {
        String message = "";
        switch (feature) {
            case 0: {
                message = context.getString(R.string.data_saver_on_cant_receive_notification_in_bg);
                break;
            }
            // Any code other than 0, unknown codes included, gets the download message.
            default: {
                message = context.getString(R.string.data_saver_on_cant_download_in_bg);
            }
        }
        return message;
    }

    @TargetApi(24)
    public static void checkBackgroundDataRestriction(final Activity activity, final int feature) {
        if (!DeviceUtils.isAlwaysTrue()) {
            return;
        }

        if (!isDataSaverFeatureOn(feature)) {
            return;
        }

        final ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        final boolean isMobileDataNetwork = connectivityManager.isActiveNetworkMetered();
        final int restrictBackgroundStatus = connectivityManager.getRestrictBackgroundStatus();
        // Both conditions must hold: the network must be metered, and the status must be ENABLED.
        // The WHITELISTED and DISABLED statuses show nothing.
        if (isMobileDataNetwork && restrictBackgroundStatus == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED) {
            final KKServiceDialog dialog = DialogFactory.createDoNotShowAgainDialog(activity, getDataSaverMessage(activity, feature), new KKDialogPostExecutionListener() {
                @Override
                public void onPositive() {
                    Intent intent = new Intent(Settings.ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS);
                    // The "package:" URI opens the settings entry for this app, not the general
                    // list.
                    Uri uri = Uri.parse("package:" + activity.getPackageName());
                    intent.setData(uri);
                    activity.startActivity(intent);
                }

                @Override
                public void onEvent(Object value) {
                    // The value counts as checked only if its string form equals "true", ignoring
                    // case. Null, or any other text, leaves the reminder on.
                    final boolean isChecked = value == null ? false : Boolean.valueOf(value.toString());
                    if (isChecked) {
                        applyDataSaverSetting(feature);
                    }
                }
            });
            // The dialog is queued with the shared dialog notification manager instead of being
            // shown directly on the activity.
            KKService.getDialogNotificationManager().addDialog(dialog);
        }
    }

    /**
     * Turns off the reminder for one feature. Unknown codes change nothing.
     */
    public static void setDataSaverOption(final int feature) {
        switch (feature) {
            case 0: {
                new DataSaverPrefs().setShowNotificationRemind(false);
                break;
            }
            case 1: {
                new DataSaverPrefs().setShowDownloadRemind(false);
                break;
            }
        }
    }

    public static void applyDataSaverSetting(final int feature) {
        setDataSaverOption(feature);
    }
}
