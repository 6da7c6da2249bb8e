package app.cooperation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * The download controller's network monitor: its receiver takes the connectivity broadcasts (the
 * application registers it), and each one received while monitoring is enabled is passed on to
 * the listener.
 */
public class SaveSelectedPlaybackSpeedUseCase {

    public interface NetworkStateListener {
        void onNetworkChanged();
    }

    private final NetworkStateListener listener;
    private boolean enabled = false;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (enabled && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                listener.onNetworkChanged();
            }
        }
    };

    public SaveSelectedPlaybackSpeedUseCase(NetworkStateListener listener) {
        this.listener = listener;
    }

    public BroadcastReceiver getReceiver() {
        return receiver;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isMonitoring() {
        return enabled;
    }
}
