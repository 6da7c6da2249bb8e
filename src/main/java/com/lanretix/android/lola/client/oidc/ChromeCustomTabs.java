/*
 * Static helpers that check whether the com.android.chrome package can show a Custom Tab and then
 * open a URL in one. isChromeInstalled asks the package manager for that package's Custom Tabs
 * service. isChromeEnabled reads the package's enabled flag. launchChromeTab builds the caller's
 * CustomTabsIntent pinned to that package. The class keeps no state, and each method logs its
 * result and returns false rather than throwing on the failures it catches.
 */
package com.lanretix.android.lola.client.oidc;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.browser.customtabs.CustomTabsIntent;

import app.config.DebugLog;

/**
 * Chrome Custom Tabs の可用性チェックと CustomTab 起動を提供する。
 */
public class ChromeCustomTabs {

    /**
     * Chrome が Custom Tabs サービスを提供しているか確認します。
     *
     * @param context コンテキスト
     * @return true:利用可能 / false:利用不可
     */
    public static boolean isChromeInstalled(final Context context) {
        DebugLog.logTrace("");

        // The initial true is overwritten on both branches below, so the result depends only on
        // the service lookup.
        boolean result = true;

        // Custom Tabs サービスの Intent を準備する
        PackageManager mPackageManager = context.getPackageManager();
        Intent mServiceIntent = new Intent();
        // Setting the package means only this package's Custom Tabs service can satisfy the
        // lookup; another browser's service will not.
        mServiceIntent.setAction("android.support.customtabs.action.CustomTabsService");
        mServiceIntent.setPackage("com.android.chrome");

        // service 有無の確認
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // API 33 and later take the ResolveInfoFlags overload, and older levels use the int
        // overload with the same zero flags.
        if (mPackageManager.resolveService(mServiceIntent, PackageManager.ResolveInfoFlags.of(0)) != null) {
            // Chrome　Custom Tabs　可能
            result = true;
        } else {
            result = false;
            }
        } else {
            if (mPackageManager.resolveService(mServiceIntent, 0) != null) {
                // Chrome　Custom Tabs　可能
                result = true;
            } else {
                result = false;
            }
        }
        DebugLog.logDebug(""+result);
        return result;
    }

    /**
     * Chrome が有効化されているか確認します。
     *
     * @param context コンテキスト
     * @return true:Chrome有効 / false:Chrome無効
     */
    public static boolean isChromeEnabled(final Context context) {
        DebugLog.logTrace("");

        boolean result = false;
        PackageManager packageManager = context.getPackageManager();

        // Chromeの有効化確認
        try {
            ApplicationInfo packageInfo;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                packageInfo =
                        packageManager.getApplicationInfo("com.android.chrome", PackageManager.ApplicationInfoFlags.of(0));
            } else {
                packageInfo =
                        packageManager.getApplicationInfo("com.android.chrome", 0);
            }
            DebugLog.logDebug(""+packageInfo.enabled);
            return packageInfo.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            // Reached when the package is not installed; execution falls through to the false
            // default.
            DebugLog.logException(e);
            DebugLog.logError(e.getMessage());
        }
        DebugLog.logDebug(""+result);
        return result;
    }

    /**
     * Chrome の CustomTab で URL を開きます。
     *
     * @param uri URL文字列
     * @param activity アクティビティ
     * @param customTabsIntent CustomTabsIntent ビルダー
     * @return true:Chrome Custom Tabsでの起動です / false：失敗
     */
    public static boolean launchChromeTab(final String uri,
                                          final Activity activity,
                                          final CustomTabsIntent.Builder customTabsIntent) {
        DebugLog.logTrace(uri);

        boolean isStartChrom = false;
        try {
            // Chromeでの起動
            CustomTabsIntent intent = customTabsIntent.build();
            // Pinning the package stops another browser or a chooser from taking the URL; if the
            // package cannot handle it, launchUrl throws ActivityNotFoundException and the method
            // returns false.
            intent.intent.setPackage("com.android.chrome");
            intent.launchUrl(activity, Uri.parse(uri));

            // This is reached only when launchUrl returns without throwing. A null builder or uri
            // raises NullPointerException instead, which also yields false.
            isStartChrom =  true;
        } catch (ActivityNotFoundException | NullPointerException exception) {
            DebugLog.logException(exception);
        }
        DebugLog.logDebug(""+isStartChrom);
        return isStartChrom;
    }
}
