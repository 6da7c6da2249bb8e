package analytics.repro;

import android.app.Application;

import com.lanretix.android.raltenia.R;
import com.brivalor.video.KVAppBase;

import app.util.DeviceUtils;

import io.repro.android.Repro;

public class ReproSetup {
    /** Returns the token for repro, depending on build configuration. */
    public static String getToken(boolean isMasterBuild) {
        // Only master builds use the prod token. All other builds use the dev token.
        return isMasterBuild ? KVAppBase.getAppContext().getString(R.string.repro_prod_token)
            : KVAppBase.getAppContext().getString(R.string.repro_dev_token);
    }

    /**
     * Sets up repro with given {@link Application} context.
     *
     * @param app - the app-level context to setup
     */
    public static void setup(Application app) {
        // Under Robolectric the SDK is never touched.
        if(DeviceUtils.isRobolectric())
            return;

        // This runs before Repro.setup. Push and profile calls run after setup, which takes the
        // token chosen by environment.
        Repro.disableInAppMessagesOnForegroundTransition();
        Repro.setup(app, getToken(DeviceUtils.isMasterEnvironment()));
        Repro.enablePushNotification();
        ReproUserProfile.setPushPermission();
        ReproUserProfile.setDeviceProfile(app);
    }
}
