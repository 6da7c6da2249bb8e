/*
 * Reports root status through a native check; its library is loaded once, when the class is first
 * initialized.
 */
package com.brivalor.video.helper;

import com.brivalor.video.KVAppBase;

import app.stream.NativeLibLoader;

public class RootDetectionHelper {

    static {
        NativeLibLoader.loadNativeLibrary(KVAppBase.getAppContext(), "root-detection-jni");
    }

    public static boolean isDeviceRooted() {
        return rootDetection();
    }

    public static native boolean rootDetection();

}
