/*
 * Sets up a browser in Robolectric's package manager for code that opens Custom Tabs. install
 * registers the package, a service component with the Custom Tabs intent filter, and a binder that
 * the shadow application returns when that component is bound. Tests call install on the
 * application before the code under test looks for a browser or connects to its service, and the
 * binder answers in-process without opening anything.
 */
package auid;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.customtabs.IAuthTabCallback;
import android.support.customtabs.ICustomTabsCallback;
import android.support.customtabs.ICustomTabsService;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's browser for the tests: an enabled Chrome package whose Custom Tabs service can be
 * bound (it accepts sessions and does nothing else). The page itself is what the test does with
 * the tab's URL (see AuIdProvider.signInInBrowser).
 */
public final class ChromeStandIn {
    public static final String PACKAGE = "com.android.chrome";

    /**
     * The class holds only static members, so the private constructor keeps it from being
     * instantiated.
     */
    private ChromeStandIn() {
    }

    public static void install(Application app) {
        PackageInfo chrome = new PackageInfo();
        chrome.packageName = PACKAGE;
        chrome.applicationInfo = new ApplicationInfo();
        chrome.applicationInfo.packageName = PACKAGE;
        chrome.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(chrome);
        // The service component lives in the package installed above, and addServiceIfNotPresent
        // keeps a repeated install from adding it twice.
        ComponentName service = new ComponentName(PACKAGE, PACKAGE + ".CustomTabsConnectionService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        try {
            // The filter on the Custom Tabs service action lets a query for services handling that
            // action find this component; the shadow method declares a checked exception, which is
            // rethrown unchecked.
            shadowOf(app.getPackageManager()).addIntentFilterForService(service,
                    new IntentFilter("android.support.customtabs.action.CustomTabsService"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Binding to this component then hands the caller this Service instance directly, in the
        // same process.
        shadowOf(app).setComponentNameAndServiceForBindService(service, new Service());
    }

    /** A Custom Tabs service that accepts every session. */
    private static final class Service extends ICustomTabsService.Stub {
        /**
         * Warmup, session creation, mayLaunchUrl and updateVisuals report success, so a client
         * sees a working connection. Message channels, relationship checks, file transfer,
         * engagement signals and auth tab sessions report refusal.
         */
        @Override public boolean warmup(long flags) { return true; }
        @Override public boolean newSession(ICustomTabsCallback callback) { return true; }
        @Override public boolean newSessionWithExtras(ICustomTabsCallback callback, Bundle extras) { return true; }
        @Override public boolean mayLaunchUrl(ICustomTabsCallback callback, Uri url, Bundle extras, List<Bundle> others) { return true; }
        @Override public void prefetch(ICustomTabsCallback callback, Uri url, Bundle options) { }
        @Override public void prefetchWithMultipleUrls(ICustomTabsCallback callback, List<Uri> urls, Bundle options) { }
        @Override public Bundle extraCommand(String name, Bundle args) { return null; }
        @Override public boolean updateVisuals(ICustomTabsCallback callback, Bundle bundle) { return true; }
        @Override public boolean requestPostMessageChannel(ICustomTabsCallback callback, Uri origin) { return false; }
        @Override public boolean requestPostMessageChannelWithExtras(ICustomTabsCallback callback, Uri origin, Bundle extras) { return false; }
        @Override public int postMessage(ICustomTabsCallback callback, String message, Bundle extras) { return 0; }
        @Override public boolean validateRelationship(ICustomTabsCallback callback, int relation, Uri origin, Bundle extras) { return false; }
        @Override public boolean receiveFile(ICustomTabsCallback callback, Uri uri, int purpose, Bundle extras) { return false; }
        @Override public boolean isEngagementSignalsApiAvailable(ICustomTabsCallback callback, Bundle extras) { return false; }
        @Override public boolean setEngagementSignalsCallback(ICustomTabsCallback callback, IBinder engagementSignalsCallback, Bundle extras) { return false; }
        @Override public boolean newAuthTabSession(IAuthTabCallback callback, Bundle extras) { return false; }
        @Override public int getInterfaceVersion() { return ICustomTabsService.VERSION; }
    }
}
