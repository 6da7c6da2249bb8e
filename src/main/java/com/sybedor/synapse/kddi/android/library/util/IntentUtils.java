package com.sybedor.synapse.kddi.android.library.util;

import android.content.Intent;
import android.net.Uri;

public final class IntentUtils {

    private IntentUtils() {
    }

    /**
     * A view intent for a web address or an app link; starting it throws ActivityNotFoundException
     * when nothing handles the address (also for a null or empty one).
     */
    public static Intent openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url == null ? "" : url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
