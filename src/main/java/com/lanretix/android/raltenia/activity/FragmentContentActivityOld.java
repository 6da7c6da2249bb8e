/*
 * Hosts a single fragment whose class name and arguments come from the launching intent, and
 * adapts the toolbar, back navigation and activity results to that fragment's type. Login state is
 * watched through an Rx subscription from onCreate until onDestroy. Session-expired events are
 * listened for between onStart and onStop. Both can lead to navigateToSessionExpired, which hands
 * over to MainActivity. Reloading goes through refreshCurrentFragment, either directly or, when
 * offline, through loadDataRunnable queued on the network delegate.
 */
package com.lanretix.android.raltenia.activity;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.lanretix.android.raltenia.Bootstrap;
import com.lanretix.android.raltenia.R;
import com.lanretix.android.raltenia.feature.mypage.presentation.MyPageFragment;
import com.lanretix.android.raltenia.fragment.contentDetail.LiveVideoContainerDetailFragment;
import com.brivalor.toolkit.app.KKFragment;
import com.brivalor.video.KVApp;
import com.brivalor.video.KVAppBase;
import com.brivalor.video.library.protocol.ProtocolHub;

import app.externalapps.AccountResult;
import app.analytics.AnalyticsTracker;
import ui.event.AuthEvent;
import app.browse2.CatalogGridFragment;
import app.browse2.ContentGridFragment;
import browse.HeaderlessFragment;
import app.browse2.SelectableGridFragment;
import app.raltenia.playback.Logger;
import app.raltenia.playback.MenuItemHelper;
import app.content.ui.OpenSourceLicenseFragment;
import app.content.ui.KVFragmentInterface;
import app.cooperation.PlanStatusApi;
import app.cooperation.PlanStatusRequest;
import app.contentdetail.ContentDetailTabFragment;
import app.util.NetworkUtils;
import app.prefs.SettingsPrefs;
import app.di2.AppService;
import app.amplify.SessionExpireHandler;
import app.lorvivel.ScrolledSectionFragment;
import app.api.request.TokenRequest;
import io.reactivex.android.schedulers.AndroidSchedulers;
import session.UserSession;

public class FragmentContentActivityOld extends KVActivityBase {
    public static final String TAG = "FragmentContentActivityOld";
    /**
     * Run from both plan-status callbacks after a login result, whatever code they report.
     */
    public final Runnable refreshAction = AnalyticsTracker::sendVodIdForm;
    public KKFragment currentFragment;
    @Nullable
    public Disposable loginStateSubscription;
    /**
     * Queued while offline and run later, possibly after the fragment was detached; the
     * getActivity check skips the work then. It reloads the fragment and also asks it to load its
     * data.
     */
    public final Runnable loadDataRunnable = new Runnable() {
        @Override
        public void run() {
            if (currentFragment.getActivity() != null) {
                refreshCurrentFragment();
                currentFragment.onLoadData();
            }
        }
    };

    /**
     * Kept in a field so that onStart and onStop pass the very same listener object to add and
     * remove.
     */
    public final ProtocolHub.Listener sessionExpiredListener = this::onSessionEvent;

    /**
     * The event payload is ignored; any event triggers the expiry check.
     */
    private void onSessionEvent(Object param) {
        checkSessionExpired();
    }

    /**
     * Runs on the main thread via subscribeLoginState. After a login the options menu is rebuilt
     * so the login button can be hidden. Data reloads only for a successful login on a fragment
     * that is visible and resumed. After a logout, only an expired session leads away from this
     * screen.
     */
    private void handleLoginState(@NonNull AuthEvent event) {
        if (event instanceof AuthEvent.PostLogin) {
            final boolean isSuccess = ((AuthEvent.PostLogin) event).isSuccess();
            Logger.e(TAG, "PostLogin: success " + isSuccess);
            invalidateOptionsMenu();
            if (currentFragment != null && currentFragment.isVisible() && currentFragment.isResumed() && isSuccess) {
                currentFragment.onLoadData();
            }
        } else if (event instanceof AuthEvent.PostLogout) {
            final AuthEvent.PostLogout postLogout = (AuthEvent.PostLogout) event;
            if (postLogout.isSessionExpired()) {
                navigateToSessionExpired(postLogout.getDebugString());
            }
        }
    }

    private void subscribeLoginState() {
        // Subscribed on an IO thread and observed on the main thread, because handleLoginState
        // changes the menu and starts activities. The Disposable is kept for onDestroy.
        loginStateSubscription = KVApp.currentInstance().getState()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleLoginState);
    }

    public boolean canGoBack() {
        // True when no KVFragmentInterface is shown, including when currentFragment is null, since
        // instanceof is false for null.
        return !(currentFragment instanceof KVFragmentInterface) ||
                ((KVFragmentInterface) currentFragment).canGoBack();
    }

    @Override
    public KKFragment getCurrentFragment() {
        return currentFragment;
    }

    /** Its layout holds only the fragment container, no cast mini controller. */
    @Override
    protected boolean shouldShowMiniController() {
        return false;
    }

    @SuppressLint("InflateParams")
    @Override
    public View createContentView() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = layoutInflater.inflate(R.layout.activity_fragment_content_old, null);
        // An empty back stack means a fresh start, so the fragment is built from the intent;
        // otherwise the first fragment already in the manager is reused.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            createFragmentFromIntent();
        } else {
            currentFragment = (KKFragment) getSupportFragmentManager().getFragments().get(0);
        }

        if (currentFragment instanceof ContentDetailTabFragment || currentFragment instanceof OpenSourceLicenseFragment) {
            contentView.findViewById(R.id.sub_fragment).setBackgroundResource(R.color.background_fragment_padding);
        }
        if (currentFragment instanceof CatalogGridFragment) {
            findViewById(R.id.main_toolbar_shadow).setVisibility(View.GONE);
        }

        if (currentFragment instanceof OpenSourceLicenseFragment) {
            findViewById(R.id.toolbar_logo).setVisibility(View.GONE);
        }
        return contentView;
    }

    public void checkSessionExpired() {
        // The last login type is passed along, with navigateToSessionExpired as the callback the
        // handler can invoke.
        SessionExpireHandler.handleSessionExpire(KVApp.currentInstance(),
                SettingsPrefs.getInstance().getLastLoginType(),
                this::navigateToSessionExpired);
    }

    /**
     * Refreshes the current fragment by forcing it to reload data.
     */
    public final void refreshCurrentFragment() {
        if (currentFragment instanceof KVFragmentInterface) {
            // Every KVFragmentInterface is reloaded except a ContentGridFragment. A
            // SelectableGridFragment is reloaded even when it is also a ContentGridFragment.
            if (currentFragment instanceof SelectableGridFragment || !(currentFragment instanceof ContentGridFragment)) {
                ((KVFragmentInterface) currentFragment).reload();
            }
        }
    }

    @Override
    public boolean shouldShowToolbar() {
        // A null fragment counts as not headerless, so the toolbar is shown.
        return !(currentFragment instanceof HeaderlessFragment);
    }

    public final void navigateToSessionExpired(String debugString) {
        // MainActivity receives the session-expired dialog type and debug string. Finishing
        // removes this screen so back does not return to it.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("dialogType", AccountResult.SESSION_EXPIRED);
        intent.putExtra("debugString", debugString);
        startActivity(intent);
        finish();
    }

    public final void createFragmentFromIntent() {
        KKFragment fragment;
        try {
            String fragmentName = getIntent().getStringExtra("fragment_name");
            // A missing extra, an unknown class name or a class that is not a KKFragment throws
            // here and ends in the catch, leaving currentFragment unchanged.
            fragment = (KKFragment) Class.forName(fragmentName).newInstance();
            currentFragment = fragment;
            fragment.setArguments(getIntent().getBundleExtra("fragment_arguments"));
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.sub_fragment, fragment);
            KKFragment.setAnimation(0);
            // The first fragment goes on the back stack too, so a count of one means only it is
            // shown, and onBackPressed pops only above that.
            ft.addToBackStack(null);
            ft.commit();
            // Runs the commit at once so the fragment exists before createContentView checks its
            // type.
            getSupportFragmentManager().executePendingTransactions();
        } catch (Exception e) {
            Logger.log(Log.getStackTraceString(e));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 1 refreshes, then, if a token exists, requests the plan status; either callback
        // runs refreshAction.
        if (requestCode == 1) {
            refreshCurrentFragment();
            if (!TokenRequest.isTokenMissing()) {
                UserSession.requestPlanStatus(new PlanStatusRequest(new PlanStatusApi.Callback() {
                    @Override
                    public void onResultChanged(int responseCode) {
                        refreshAction.run();
                    }

                    @Override
                    public void onStatusChanged(int errorCode) {
                        refreshAction.run();
                    }
                }), this, Bootstrap.class);
            }
        } else if (requestCode == 2 && resultCode == 1) {
            // Code 2 with result 1 reloads unless the fragment is a scrolled section or live video
            // detail. Once past this null check, result 1 is passed back to the caller in every
            // case.
            if (currentFragment == null) {
                return;
            }

            if (!(currentFragment instanceof ScrolledSectionFragment) &&
                    !(currentFragment instanceof LiveVideoContainerDetailFragment)) {
                if (NetworkUtils.isNetworkConnected(this)) {
                    refreshCurrentFragment();
                } else {
                    // Offline, the reload waits in loadDataRunnable until the network is back.
                    networkConnectionDelegate.addOnlineTask(loadDataRunnable);
                }
            }

            setResult(1);
        } else if (requestCode == 6) {
            // Code 6 is forwarded only to a MyPageFragment.
            if (currentFragment instanceof MyPageFragment) {
                currentFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Offline, the default back handling runs without the checks below.
        if (!NetworkUtils.isNetworkConnected(this)) {
            super.onBackPressed();
            return;
        }
        // More than one entry means fragments sit above the first one from
        // createFragmentFromIntent, so the top one is popped at once.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            KKFragment.setAnimation(0);
            getSupportFragmentManager().popBackStackImmediate();
        } else if (isTaskRoot() && KVAppBase.getActivityCount() == 1) {
            // When this is the only activity and the task root, MainActivity is opened instead of
            // leaving the app.
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else if (!(currentFragment instanceof KVFragmentInterface) || !((KVFragmentInterface) currentFragment).hasNext()) {
            // Reached only when the fragment is not a KVFragmentInterface or reports no next step;
            // otherwise back does nothing.
            this.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subscribeLoginState();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean superRtn = super.onCreateOptionsMenu(menu);
        // The login item is shown only when no token exists. handleLoginState rebuilds the menu
        // after a login so this check runs again.
        if (TokenRequest.isTokenMissing()) {
            showLoginButton(menu);
        } else {
            MenuItemHelper.setMenuItemVisibility(menu, R.id.login, false);
        }
        return superRtn;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loginStateSubscription != null) {
            loginStateSubscription.dispose();
            loginStateSubscription = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        UserSession.cancel();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        updateToolbar(getToolBar());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so session-expired events are handled only
        // while the activity is started.
        AppService.addTeleportationListener(ProtocolHub.EventKey.AMPLIFY_SESSION_EXPIRED.key, this.sessionExpiredListener, null);
    }

    @Override
    public void onStop() {
        super.onStop();
        AppService.removeTeleportationListener(ProtocolHub.EventKey.AMPLIFY_SESSION_EXPIRED.key, this.sessionExpiredListener, null);
    }
}
