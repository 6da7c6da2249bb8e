/*
 * Throttles runnables per integer key with a fixed 15-minute cooldown (900000 ms). The time stored
 * by setDelayFor for a key marks the start of its cooldown. postWithDelay never records a time
 * itself, so the cooldown applies only after a caller stores one.
 */
package app.cooperation;

import android.os.Handler;

import java.util.HashMap;

public class ThrottledScheduler {
    public Handler handler;
    public HashMap<Integer, Long> delays = new HashMap<>();

    public ThrottledScheduler() {
        // The no-argument Handler binds to the calling thread's looper, so this must be built on a
        // looper thread, and delayed tasks run there.
        this.handler = new Handler();
    }

    // Runs the task right away once the cooldown since the time recorded for the key has passed, otherwise when it ends.
    public void postWithDelay(int throttleKey, Runnable runnable) {
        // Cancelling first means repeated posts of the same runnable leave at most one pending
        // run.
        this.cancelPending(runnable);
        // Example: time stored 1,000,000, now 1,300,000; the target is 1,900,000 and the delay
        // 600,000, so the task runs ten minutes later. A key with no stored time uses 0, and the
        // task runs at once.
        long targetDelay = this.getDelayFor(throttleKey) + this.getCooldownMillis();
        long delay = targetDelay - System.currentTimeMillis();
        if(delay <= 0L) {
            runnable.run();
        } else {
            this.handler.postDelayed(runnable, delay);
        }

    }

    public void cancelPending(Runnable r) {
        this.handler.removeCallbacks(r);
    }

    public final long getDelayFor(int throttleKey) {
        // Missing keys read as 0, meaning no cooldown is in force.
        Long delay = this.delays.get(Integer.valueOf(throttleKey));
        return delay == null?0L:delay.longValue();
    }

    public final long getCooldownMillis() {
        return 900000L;
    }

    /**
     * Stores the start of the key's cooldown, overwriting any earlier time for that key.
     */
    public void setDelayFor(int throttleKey, long currentTime) {
        this.delays.put(Integer.valueOf(throttleKey), Long.valueOf(currentTime));
    }
}
