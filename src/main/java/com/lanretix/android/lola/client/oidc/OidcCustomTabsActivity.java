/*
 * Runs an OIDC authorization in a Chrome Custom Tab and turns what happens in the tab into
 * OidcManager calls. onCreate opens the tab for the URL extra unless authentication is canceling
 * or the intent is a relayed finish. The redirect receivers deliver the result URI to onNewIntent,
 * which either relaunches with a retry URL or finishes authentication. onResume uses ResumeState
 * to tell the first resume apart from a later return without a redirect, which cancels.
 * closeActivityTask or onDestroy releases the service binding held in customTabsConnection.
 */
package com.lanretix.android.lola.client.oidc;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.browser.customtabs.CustomTabsCallback;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;

import app.config.DebugLog;
import errors.ErrorCodes;

public class OidcCustomTabsActivity extends OidcBaseActivity {

    /**
     * These are set by the service connection callback in launchCustomTab and cleared by
     * closeActivityTask; customTabsClient is also cleared when the service disconnects.
     */
    public CustomTabsClient customTabsClient;
    public CustomTabsSession customTabsSession;
    public CustomTabsIntent.Builder customTabsIntentBuilder;
    public CustomTabsServiceConnection customTabsConnection;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DebugLog.logTrace("");

        DebugLog.logInfo("OidcCustomTabsActivity onCreate");
        // A recreated instance returns here without launching, so only a fresh start opens the
        // tab.
        if (savedInstanceState != null) {
            DebugLog.logTrace("savedInstanceState != null");
            return;
        }

        final Intent intent = this.getIntent();
        OidcManager.AuthenticationState state;
        // The state is read while holding OidcManager's mLockAuthenticationState, and the check
        // below uses this copy.
        synchronized (OidcManager.getInstance().mLockAuthenticationState) {
            state = OidcManager.getInstance().getAuthenticationState();
        }

        // To check the authentication state
        if (OidcManager.AuthenticationState.CANCELING == state ||
                intent.getBooleanExtra("com.lanretix.android.lola.oidcCustomTabsFinish", false)) {
            // Reached when authentication is already canceling, or when a redirect relay created a
            // new instance instead of reaching an existing one through onNewIntent. The failure is
            // reported on a separate thread, and closeActivityTask runs without waiting for it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    OidcManager.getInstance().lunchCustomTabsFailed();
                }
            }).start();
            closeActivityTask();
            return;
        }

        // To call CustomTabs
        launchCustomTab(intent.getStringExtra("com.lanretix.android.lola.oidcAuthenticationUrl"),
                OidcCustomTabsActivity.this);
        DebugLog.logTrace("");
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        DebugLog.logTrace("");
        DebugLog.logInfo("OidcCustomTabsActivity onNewIntent");

        // The redirect URI from either receiver arrives here; isRetryRequired chooses between
        // restarting the authorization with a retry URL and finishing with this URI.
        if (OidcManager.getInstance().isRetryRequired(intent.getData())) {
            OidcAuthRequest.OidcRequestResult oidcRequestResult =
                    OidcManager.getInstance().getOidcAuthzAuReqRetryUrl(intent.getData());
            if (oidcRequestResult.resultCode.getCode() == ErrorCodes.OIDC_URL_OK.getCode()) {
                // Resetting to INIT before relaunching makes the onResume that follows this intent
                // count as a first resume rather than a return that cancels.
                OidcManager.getInstance().setResumeState(OidcManager.ResumeState.INIT);
                launchCustomTab(oidcRequestResult.resultUrl, OidcCustomTabsActivity.this);
                // Passing 0 for both animations suppresses the transition while the tab is
                // reopened.
                overridePendingTransition(0, 0);
            } else {
                final OidcAuthRequest.OidcRequestResult result = oidcRequestResult;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        OidcManager.getInstance().retryFailed(result.resultCode);
                        DebugLog.logError("retry Url is inValid.");
                    }
                }).start();

                // close activity
                closeActivityTask();
            }
        } else {
            // finishAuthentication receives the redirect URI off the main thread, and the activity
            // closes without waiting for its result.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    OidcManager.getInstance().finishAuthentication(intent.getData());
                }
            }).start();
            closeActivityTask();
        }

        DebugLog.logTrace("");
    }

    @Override
    public void onResume() {
        super.onResume();

        DebugLog.logTrace("");
        DebugLog.logInfo("OidcCustomTabsActivity onResume");

        // Hides the status bar, using the deprecated flag below API 30 (R) and
        // WindowInsetsController from R on, then hides the action bar if one exists.
        View decorView = getWindow().getDecorView();
        if (decorView != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            } else {
                WindowInsetsController controller = decorView.getWindowInsetsController();
                if (controller != null) {
                    controller.hide(WindowInsets.Type.statusBars());
                }
            }
        }
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        // The first resume comes before the asynchronously launched tab appears and moves INIT to
        // WAIT_CANCEL. A later resume that still finds WAIT_CANCEL is taken as the user coming
        // back from the tab without a redirect. Example: launch, then onResume (INIT to
        // WAIT_CANCEL), then the user closes the tab, then onResume (cancel, reset to INIT,
        // close).
        if (OidcManager.getInstance().getResumeState().equals(OidcManager.ResumeState.INIT)) {
            DebugLog.logDebug("ResumeState=INIT");
            OidcManager.getInstance().setResumeState(OidcManager.ResumeState.WAIT_CANCEL);
        } else {
            DebugLog.logDebug("ResumeState=WAIT_CANCEL");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    OidcManager.getInstance().cancelAuthentication();
                }
            }).start();
            OidcManager.getInstance().setResumeState(OidcManager.ResumeState.INIT);
            closeActivityTask();
        }
        DebugLog.logTrace("");
    }

    @Override
    public void onDestroy() {
        // The connection is released here as well, for an instance that ends without a close.
        if (customTabsConnection != null) {
            unbindService(customTabsConnection);
            customTabsConnection = null;
        }
        super.onDestroy();
    }

    @Override
    public void closeActivityTask() {
        // Unbinding and nulling the connection here lets a later onDestroy skip a second
        // unbindService for the same connection.
        if (customTabsConnection != null) {
            unbindService(customTabsConnection);
            customTabsConnection = null;
        }
        customTabsClient = null;
        customTabsSession = null;
        customTabsIntentBuilder = null;
        super.closeActivityTask();
    }

    /**
     * To call CustomTabs
     * @param url URL to open in the custom tab
     * @param activity activity used to launch the custom tab
     */
    public final void launchCustomTab(String url, Activity activity) {
        DebugLog.logTrace("");

        // A retry relaunch reaches this point while the previous connection is still bound, so
        // that connection is unbound before it is replaced.
        if (customTabsConnection != null) {
            unbindService(customTabsConnection);
        }

        // The tab opens only after the bind to the com.android.chrome Custom Tabs service
        // connects, so onCreate and onNewIntent return before the tab appears.
        customTabsConnection =
                new CustomTabsServiceConnection() {

                    @Override
                    public void onCustomTabsServiceConnected(
                            ComponentName name, CustomTabsClient client) {
                        DebugLog.logTrace("");

                        customTabsClient = client;
                        // warmup(0) asks the browser to prepare before the launch; the 0 passes no
                        // flags.
                        customTabsClient.warmup(0);

                        customTabsIntentBuilder = new CustomTabsIntent.Builder();

                        // The session callback forwards TAB_SHOWN and TAB_HIDDEN to
                        // OidcManager.onForegroundChange as true and false; other navigation
                        // events are ignored.
                        customTabsSession =
                                customTabsClient.newSession(new CustomTabsCallback() {
                                    @Override
                                    public void onNavigationEvent(int event, Bundle extras) {
                                        DebugLog.logTrace("");
                                        switch (event) {
                                            case TAB_SHOWN:
                                                DebugLog.logDebug("TAB_SHOWN");
                                                DebugLog.logInfo("CustomTabs SHOWN");
                                                OidcManager.getInstance().onForegroundChange(true);
                                                break;
                                            case TAB_HIDDEN:
                                                DebugLog.logDebug("TAB_HIDDEN");
                                                DebugLog.logInfo("CustomTabs HIDDEN");
                                                OidcManager.getInstance().onForegroundChange(false);
                                                break;
                                            default:
                                                break;
                                        }
                                        DebugLog.logTrace("");
                                    }
                                });
                        customTabsIntentBuilder.setSession(customTabsSession);
                        // When ChromeCustomTabs.launchChromeTab returns false, the failure is
                        // reported on a separate thread and the activity closes, which also
                        // unbinds this connection.
                        if (!ChromeCustomTabs.launchChromeTab(url, activity, customTabsIntentBuilder)) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    OidcManager.getInstance().lunchCustomTabsFailed();
                                }
                            }).start();
                            closeActivityTask();
                        }

                        DebugLog.logTrace("");
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                        DebugLog.logTrace("");
                        // Only the client is dropped here; the connection, session and builder
                        // stay set until closeActivityTask or onDestroy.
                        customTabsClient = null;
                        DebugLog.logTrace("");
                    }
                };

        // Bind customTabs service
        CustomTabsClient.bindCustomTabsService(
                OidcCustomTabsActivity.this, "com.android.chrome", customTabsConnection);

        DebugLog.logTrace("");
    }
}
