package app.analytics;

import android.os.SystemClock;

import androidx.annotation.Nullable;

import app.coldstart3.RelatedItemViewModel;

/**
 * Measures how long something is played, local or cast: startTracking opens a span, stopTracking
 * closes it and adds it to the total. playbackState is the related item being played, when one
 * is.
 */
public class RatingStore {
    @Nullable
    public RelatedItemViewModel playbackState;
    private long startedAt = -1;
    private long playedMs;

    public void startTracking() {
        if (startedAt < 0) startedAt = SystemClock.elapsedRealtime();
    }

    public void stopTracking() {
        if (startedAt >= 0) playedMs += SystemClock.elapsedRealtime() - startedAt;
        startedAt = -1;
    }

    public long getPlayedMs() {
        return playedMs + (startedAt < 0 ? 0 : SystemClock.elapsedRealtime() - startedAt);
    }

    @Nullable
    public RelatedItemViewModel getPlaybackState() {
        return playbackState;
    }
}
