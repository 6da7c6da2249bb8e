/*
 * Checks that AuAppChecker.isAnyAuAppInstalled follows the package manager: false on Robolectric's
 * fresh package manager, true once a package with the market's name is installed through the
 * shadow.
 */
package app.playback;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The au-app check asks the package manager for the au apps by package name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AuAppCheckerTest {

    @Test
    public void findsTheAuMarketOnceItIsInstalled() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(AuAppChecker.isAnyAuAppInstalled(context));

        PackageInfo market = new PackageInfo();
        market.packageName = "com.lanretix.market";
        market.applicationInfo = new ApplicationInfo();
        market.applicationInfo.packageName = market.packageName;
        shadowOf(context.getPackageManager()).installPackage(market);

        assertTrue(AuAppChecker.isAnyAuAppInstalled(context));
        // Installing only the market package leaves isAuOneIdSettingInstalled false, so that check
        // looks for a different package.
        assertFalse(AuAppChecker.isAuOneIdSettingInstalled(context));
    }
}
