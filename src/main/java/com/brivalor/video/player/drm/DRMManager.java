/*
 * Picks and holds one DRMSession: createSession builds a WidevineDRMSession or KKDRMSession from a
 * Solution code and remembers it in session, and getSession later returns that same object.
 */
package com.brivalor.video.player.drm;

import android.content.Context;

import java.util.HashMap;
import java.util.UUID;

public class DRMManager {

    /**
     * Scheme identifier that WidevineDRMSession passes to both MediaDrm and MediaCrypto.
     */
    public static final UUID WIDEVINE_UUID = new UUID(-1301668207276963122L, -6645017420763422227L);

    private DRMSession session;

    public static class Solution {
        public static final int NO_DRM = 0;
        public static final int WIDEVINE = 1;
        public static final int PLAYREADY = 2;
    }

    public DRMManager() {
    }

    /**
     * Any other solution value, NO_DRM included, leaves session unchanged, so the previous session
     * or null comes back.
     */
    public DRMSession createSession(Context context, int solution, String licenseServerUrl, HashMap<String, String> optionalParameters, boolean isOfflinePlayback) {
        if (solution == Solution.WIDEVINE) {
            session = new WidevineDRMSession(context, licenseServerUrl, optionalParameters, isOfflinePlayback);
        } else if (solution == Solution.PLAYREADY) {
            session = new KKDRMSession(context, licenseServerUrl, optionalParameters, isOfflinePlayback);
        }

        return session;
    }

    public DRMSession getSession() {
        return session;
    }
}
