/*
 * Turns a target timestamp into the remaining time in a single unit (days, hours or minutes) and
 * hands it to a subclass callback. runCountdown performs exactly one tick, so any repetition is
 * left to the caller.
 */
package app.update;

public class CountdownHelper {

    public abstract static class CountdownTimer {
        public long targetTime;

        public CountdownTimer(long targetTime) {
            this.targetTime = targetTime;
        }

        public final void tick() {
            long currentTime = System.currentTimeMillis();
            long targetDay = (targetTime - currentTime) / (1000L * 60L * 60L * 24L);
            long targetHour = (targetTime - currentTime) / (1000L * 60L * 60L);
            long targetMinutes = (targetTime - currentTime) / (1000L * 60L);
            // Days are reported only from two full days up: with 47 hours left, targetDay is 1, so
            // the next branch calls onHours(47).
            if (targetDay >= 2) {
                onDays(targetDay);
            } else if (targetHour > 0) {
                onHours(targetHour);
            } else {
                // Less than a full minute left still counts as one minute
                if (targetTime - currentTime > 0L && targetMinutes == 0L)
                    targetMinutes = targetMinutes + 1L;
                // Once the target has passed, zero or negative minutes are passed on unchanged.
                onMinutes(targetMinutes);
            }
        }


        public abstract void onDays(long day);

        public abstract void onHours(long hour);

        public abstract void onMinutes(long minuted);
    }


    public static void runCountdown(CountdownTimer timer) {
        timer.tick();
    }

}
