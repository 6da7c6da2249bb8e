/*
 * Reacts to network changes reported by a SaveSelectedPlaybackSpeedUseCase monitor, pausing or
 * resuming the shared DownloadManager and showing toasts. The monitor's receiver is exposed
 * through getReceiver so it can be registered elsewhere, and setEnabled switches monitoring on and
 * off. checkDownloadState applies the same wifi-only and settings rules on demand.
 */
package app.cooperation;

import android.content.BroadcastReceiver;
import android.widget.Toast;

import com.lanretix.android.raltenia.R;
import com.brivalor.video.DownloadService;
import com.brivalor.video.KVAppBase;

import app.di2.AppService;
import app.raltenia.playback.Logger;
import app.prefs.SettingsPrefs;
import app.playback.ToastHelper;
import app.util.NetworkUtils;

public class DownloadNetworkController {
    private DownloadManager downloadManager;
    private SaveSelectedPlaybackSpeedUseCase networkMonitor;
    private SaveSelectedPlaybackSpeedUseCase.NetworkStateListener networkListener = new SaveSelectedPlaybackSpeedUseCase.NetworkStateListener() {
        @Override
        public void onNetworkChanged() {
            final boolean isConnected = NetworkUtils.isNetworkConnected(KVAppBase.getAppContext());
            // The first matching branch wins. For example, a wifi-only block with downloads
            // enabled pauses even while connected, and a plain mobile connection only shows a
            // toast without starting the next download.
            if (!isConnected) {
                pauseDownload();
            } else if (downloadManager.isBlockedByWifiOnly() && AppService.components.downloadPrefs.isDownloadEnabled()) {
                if (downloadManager.hasCurrentDownload()) {
                    showToast(KVAppBase.getAppContext().getString(R.string.download_pause_since_wifi_disconnected), Toast.LENGTH_LONG);
                }
                pauseDownload();
            } else if (NetworkUtils.isMobileNetwork(KVAppBase.getAppContext()) && downloadManager.hasCurrentDownload()) {
                Logger.d("show toast download via mobile network since network state change");
                showToast(KVAppBase.getAppContext().getString(R.string.download_via_mobile_network), Toast.LENGTH_SHORT);
            } else if (isConnected && AppService.hasActiveConnections()) {
                downloadManager.startNextDownload();
            }
        }
    };

    public DownloadNetworkController() {
        downloadManager = DownloadService.getDownloadManager();
        networkMonitor = new SaveSelectedPlaybackSpeedUseCase(networkListener);
    }

    public void disableMobileDownload() {
        SettingsPrefs.getInstance().setDownloadWifiOnly(false);
    }

    public void checkDownloadState() {
        if (downloadManager.isBlockedByWifiOnly() && downloadManager.hasCurrentDownload()) {
            showToast(KVAppBase.getAppContext().getString(R.string.download_pause_since_wifi_disconnected), Toast.LENGTH_LONG);
            pauseDownload();
        }

        // Runs independently of the block check above, so both the pause and a restart can happen
        // in one call.
        if (!SettingsPrefs.getInstance().isDownloadWifiOnly()) {
            disableMobileDownload();
            downloadManager.startNextDownload();
        }
    }

    private void pauseDownload() {
        downloadManager.stopPlayback();
    }

    public BroadcastReceiver getReceiver() {
        return networkMonitor.getReceiver();
    }

    public void setEnabled(final boolean enabled) {
        networkMonitor.setEnabled(enabled);
    }

    public boolean isMonitoring() {
        return networkMonitor.isMonitoring();
    }

    /**
     * Toasts are suppressed unless AppService reports active connections.
     */
    public void showToast(final String message, final int length) {
        if (AppService.hasActiveConnections()) {
            ToastHelper.showToast(message, length);
        }
    }
}
