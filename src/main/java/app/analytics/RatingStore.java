package app.analytics;

import android.os.SystemClock;

import androidx.annotation.Nullable;

import app.coldstart3.RelatedItemViewModel;
import app.prefs.PlaybackDurationPrefs;

/**
 * Play time for the app-rating prompt, local or cast: startTracking opens a span, stopTracking
 * closes it and adds it to the play time kept in PlaybackDurationPrefs. The user is eligible for
 * the prompt once that reaches its maximum (by default defaultMaxDuration); a dismissed prompt
 * ("ask me next time"), once saved, starts the count again. playbackState is the related item
 * being played, when one is.
 */
public class RatingStore {
    /** Play time after which the rating prompt may show, unless PlaybackDurationPrefs holds another. */
    public static final long defaultMaxDuration = 30L * 60L * 1000L;
    /** The dismissal of the rating prompt. */
    public static final String DISMISS_KEY = "rating_prompt";

    @Nullable
    public RelatedItemViewModel playbackState;
    private long startedAt = -1;
    @Nullable
    private String dismissed;

    public void startTracking() {
        if (startedAt < 0) startedAt = SystemClock.elapsedRealtime();
    }

    public void stopTracking() {
        if (startedAt >= 0) {
            final PlaybackDurationPrefs prefs = new PlaybackDurationPrefs();
            prefs.setDuration(prefs.getDuration() + SystemClock.elapsedRealtime() - startedAt);
        }
        startedAt = -1;
    }

    @Nullable
    public RelatedItemViewModel getPlaybackState() {
        return playbackState;
    }

    public void markDismissed(String key) {
        dismissed = key;
    }

    /** Writes a marked dismissal: the play time counts from zero again. */
    public void save() {
        if (DISMISS_KEY.equals(dismissed)) {
            new PlaybackDurationPrefs().setDuration(0L);
        }
        dismissed = null;
    }

    public boolean isEligible() {
        final PlaybackDurationPrefs prefs = new PlaybackDurationPrefs();
        return prefs.getDuration() >= prefs.getMaxDuration();
    }
}
