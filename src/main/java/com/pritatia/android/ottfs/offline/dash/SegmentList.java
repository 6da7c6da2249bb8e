/*
 * Reads a SegmentList element into an initialization URL and an ordered list of per-segment media
 * URLs, along with the shared segment duration and timescale. When the parser is not on a
 * SegmentList start tag, the result has no URLs, no initialization URL and -1 for duration and
 * timescale.
 */
package com.pritatia.android.ottfs.offline.dash;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.network.download.DashXmlParser;

public class SegmentList  {
    public final long durationTick;
    public final long timescale;
    public final String initialUrl;
    public final List<String> segmentUrls;

    public SegmentList(long timescale, long durationTick, String initialUrl, List<String> segmentUrls) {
        this.timescale = timescale;
        this.durationTick = durationTick;
        this.initialUrl = initialUrl;
        // Callers cannot change the list through this field.
        this.segmentUrls = Collections.unmodifiableList(segmentUrls);
    }

    public static SegmentList create(DashXmlParser parser) {
        String initialUrl = null;
        List<String> segmentUrls = new ArrayList<>();
        long duration = -1;
        long timescale = -1;
        if (parser.isStartTag("SegmentList")) {
            timescale = parser.getLong("timescale", -1);
            duration = parser.getLong("duration", -1);
            do {
                if (parser.isStartTag("Initialization")) {
                    initialUrl = parser.getString("sourceURL");
                } else if (parser.isStartTag("SegmentURL")) {
                    segmentUrls.add(parser.getString("media"));
                }
                parser.next();
            } while (!parser.isEndTag("SegmentList"));
        }
        return new SegmentList(timescale, duration, initialUrl, segmentUrls);
    }

    public long durationMs() {
        // This is the length of one segment, since durationTick holds the per-segment duration
        // attribute: 180000 ticks at timescale 90000 give 2000 ms.
        return durationTick * 1000 / timescale;
    }

    public String initialization() {
        return initialUrl;
    }

    public String media(long index) {
        // The index is zero-based in document order; an index outside the list throws
        // IndexOutOfBoundsException.
        return segmentUrls.get((int)index);
    }
}
