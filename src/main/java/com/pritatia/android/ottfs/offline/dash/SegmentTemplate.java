/*
 * Reads SegmentTemplate attributes and builds per-segment URLs by substituting the representation
 * id and segment number into the templates. The constructor derives the segment count from the
 * period length, and media refuses indexes past that count. When the parser is not on a
 * SegmentTemplate start tag, the duration, timescale and start number are -1 and the templates are
 * null, which makes the count 0.
 */
package com.pritatia.android.ottfs.offline.dash;

import app.network.download.DashXmlParser;

public class SegmentTemplate {

    public final String mediaTemplate;
    public final String initializationTemplate;
    public final long durationTick;
    public final long timescale;
    public final long startNumber;
    public final long segmentsSize;

    public SegmentTemplate(long durationTick, long timescale, String initializationTemplate, String mediaTemplate, long startNumber, long durationMs) {
        this.durationTick = durationTick;
        this.timescale = timescale;
        this.initializationTemplate = initializationTemplate;
        this.mediaTemplate = mediaTemplate;
        this.startNumber = startNumber;
        // Segment count rounded up: ceil(durationMs * timescale / (durationTick * 1000)). E.g.
        // 10000 ms, timescale 1000 and duration 4000 give 3. Without a duration (a segment
        // timeline) there is no count, 0.
        this.segmentsSize = durationTick > 0 ? (((durationMs * timescale) + durationTick * 1000L - 1) / (durationTick * 1000L)) : 0;
    }

    public static SegmentTemplate create(DashXmlParser parser, long durationMs) {
        String mediaTemplate = null;
        String initializationTemplate = null;
        long durationTick = -1L;
        long timescale = -1L;
        long startNumber = -1L;

        if (parser.isStartTag("SegmentTemplate")) {
            // Defaults apply when attributes are missing: duration 0, which means no segment
            // count, timescale 1 and startNumber 1.
            durationTick = parser.getLong("duration", 0L);
            timescale = parser.getLong("timescale", 1L);
            startNumber = parser.getLong("startNumber", 1L);
            mediaTemplate = parser.getString("media", "");
            initializationTemplate = parser.getString("initialization", "");
        }
        return new SegmentTemplate(durationTick, timescale, initializationTemplate, mediaTemplate, startNumber, durationMs);
    }

    public long durationMs() {
        // Gives one segment's length, for example duration 4000 at timescale 1000 is 4000 ms.
        return durationTick * 1000 / timescale;
    }

    public String initialization(String representationId) {
        return initializationTemplate.replace("$RepresentationID$", representationId);
    }

    public String media(String representationId, long index) {
        String url;
        // Indexes are zero-based and limited by segmentsSize; with 3 segments, index 3 or more
        // returns null.
        if (segmentsSize <= index) {
            url = null;
        } else {
            url = mediaTemplate.replace("$RepresentationID$", representationId);
            // The number is offset by startNumber, so startNumber 1 and index 0 give "1".
            url = url.replace("$Number$", String.valueOf(startNumber + index));
        }
        return url;
    }
}
