/*
 * Runs a caller-supplied pause action when Android broadcasts that audio is about to become noisy,
 * for example when headphones are unplugged. register installs the inner receiver on a player
 * activity and sets the registered flag. unregister removes the receiver only while that flag is
 * set, so it should be called on the same activity that was registered.
 */
package app.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.lanretix.android.raltenia.feature.player.presentation.PlayerActivity;

import app.content2.ReceiverRegistrar;

public class AudioNoisyReceiver {

    public boolean registered = false;
    public Runnable pauseAction;

    public AudioNoisyReceiver(Runnable pauseAction) {
        this.pauseAction = pauseAction;
    }

    public void register(final PlayerActivity playerActivity) {
        final IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        // The filter holds only ACTION_AUDIO_BECOMING_NOISY, but onReceive still checks the action
        // before pausing.
        ReceiverRegistrar.registerReceiverCompat(playerActivity, noisyReceiver, intentFilter, null);
        registered = true;
    }

    public BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
                pauseAction.run();
            }
        }
    };

    public void unregister(PlayerActivity playerActivity) {
        // The flag keeps unregisterReceiver from being called for a receiver that is not
        // registered, which would throw IllegalArgumentException.
        if (registered) {
            playerActivity.unregisterReceiver(noisyReceiver);
            registered = false;
        }
    }

}
