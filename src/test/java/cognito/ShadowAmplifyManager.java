package cognito;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the app's native key library ("keys"), which holds the user pool's app client ids
 * and can't be had here (its load fails and is only logged, as the app does): the three client ids
 * are the ones the user pool stand-in knows (UserPoolStandIn.CLIENT_IDS).
 */
@Implements(className = "com.lanretix.android.raltenia.amplify.AmplifyManager")
public class ShadowAmplifyManager {
    @Implementation
    protected String getAmplifyProductionAppClientId() {
        return "standin-client-production";
    }

    @Implementation
    protected String getAmplifyStagingAppClientId() {
        return "standin-client-staging";
    }

    @Implementation
    protected String getAmplifyDemoAppClientId() {
        return "standin-client-demo";
    }
}
