/*
 * Entry activity that first makes sure permissions are requested. It then notifies
 * Chromecast-event listeners if the app component is initialized, opens the app's launch activity
 * and closes itself.
 */
package com.lanretix.android.raltenia.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.brivalor.video.KVApp;
import com.brivalor.video.library.protocol.ProtocolHub;

import app.raltenia.playback.Logger;
import app.di2.AppService;

public class ChromecastBridgeActivity extends Activity {
	public static final String TAG = "ChromecastBridgeActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// While permissions are being requested the activity returns early without finishing,
		// leaving the flow to the permission screen.
		if (RequestPermissionsActivity.requestIfNeeded(this)) {
			Logger.e(TAG, "startPermissionActivity");
			return;
		}

		if (KVApp.sharedComponent.isInitialized()) {
			// Sends a fixed payload tagged with this activity's TAG.
			AppService.notifyTeleportationListener(ProtocolHub.EventKey.KEY_CHROMCAST.key, "Q_____Q", TAG);
		}

		// Hand over to the app's launcher activity
		PackageManager packageManager = getPackageManager();
		Intent intent = packageManager.getLaunchIntentForPackage(getPackageName());
		// With no launch intent nothing is started, but the activity still finishes.
		if (intent != null) {
			startActivity(intent);
		}
		finish();
	}
}
