/*
 * Keeps a process-wide count of tracked events per name in a static map; increment and reset are
 * both synchronized on the class, so those two methods never interleave.
 */
package app.analytics.event;

import io.repro.android.m_2;

import java.util.HashMap;
import java.util.Map;

public class EventCounter {
    public static final Map<String, Integer> counts = new HashMap<>();

    /**
     * Increases the count of events.
     * @return The number of events counted so far (including this one)
     **/
    public static synchronized int increment(String name) {
        Integer count = counts.get(name);
        // A name seen for the first time stores 1; otherwise the stored value grows by one, e.g. 2
        // becomes 3.
        if (count == null) {
            counts.put(name, 1);
            m_2.b(name + " event has been tracked for the first time.");
            return 1;
        } else {
            int countInt = count + 1;
            counts.put(name, countInt);
            m_2.b(name + " event has been tracked " + countInt + " times.");
            return countInt;
        }
    }

    public static synchronized void reset() {
        counts.clear();
    }
}
