/*
 * Receives the OIDC authorization redirect as an app link and passes its data URI to
 * OidcCustomTabsActivity. The relay is started from the activity stored in OidcManager's current
 * request, and this activity closes whether or not such a request was found.
 */
package com.lanretix.android.lola.client.oidc;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import app.config.DebugLog;

public class AppLinksReceiveActivity extends OidcBaseActivity {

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
        // With SINGLE_TOP and CLEAR_TOP, an OidcCustomTabsActivity already running gets the URI in
        // onNewIntent; a new instance would instead see the finish extra in onCreate and report a
        // failed launch.
        relayIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        relayIntent.putExtra("com.lanretix.android.lola.oidcCustomTabsFinish", true);
        relayIntent.setClassName(this.getPackageName(), OidcCustomTabsActivity.class.getName());
        OidcManager.getInstance().getOidcParam().activity.startActivity(relayIntent);
    }
}
