/*
 * Receives the OIDC authorization redirect through a custom URL scheme and passes its data URI to
 * OidcCustomTabsActivity. The relay is started from the activity stored in OidcManager's current
 * request, and this activity closes whether or not such a request was found.
 */
package com.lanretix.android.lola.client.oidc;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import app.config.DebugLog;

public class CustomURLSchemeReceiveActivity extends OidcBaseActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DebugLog.logTrace("");
        DebugLog.logDebug("CCA OIDC_AUTHZ_AU_RES CustomTabs");

        OidcAuthRequest oidcAuthRequest = OidcManager.getInstance().getOidcParam();
        if (oidcAuthRequest != null && oidcAuthRequest.activity != null) {
            relayToCustomTabs(this.getIntent().getData());

            closeActivityTask();
            DebugLog.logTrace("");
            return;
        }

        closeActivityTask();
        DebugLog.logTrace("");
    }

    /**
     * To send the intent received from CustomTabs to its own original intent
     *
     * @param responseUri
     *          oidc authorization result uri
     */
    public final void relayToCustomTabs(Uri responseUri) {
        Intent relayIntent = new Intent();
        relayIntent.setData(responseUri);
        // SINGLE_TOP with CLEAR_TOP sends the URI to onNewIntent of an existing
        // OidcCustomTabsActivity; if a new instance is created, its onCreate sees the finish extra
        // and reports a failed launch instead.
        relayIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        relayIntent.putExtra("com.lanretix.android.lola.oidcCustomTabsFinish", true);
        relayIntent.setClassName(this.getPackageName(), OidcCustomTabsActivity.class.getName());
        OidcManager.getInstance().getOidcParam().activity.startActivity(relayIntent);
    }
}
