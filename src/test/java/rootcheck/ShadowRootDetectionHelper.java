package rootcheck;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the root-detection native library behind RootDetectionHelper
 * (libroot-detection-jni can't be had here): the library is not loaded and the device it checks,
 * Robolectric's, is not rooted unless a test says it is ({@link #rooted}).
 */
@Implements(className = "com.brivalor.video.helper.RootDetectionHelper")
public class ShadowRootDetectionHelper {
    /** Whether the device counts as rooted. */
    public static boolean rooted;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static boolean rootDetection() {
        return rooted;
    }
}
