/*
 * Describes the media segments of one DASH SegmentTemplate or SegmentList element as a list of
 * runs, where each run is a block of equal-length segments with a first index and a begin tick.
 * create reads from a DashXmlParser positioned on the start tag and picks one of three builders by
 * tag name and by whether a duration attribute is present; the type field records which one was
 * used. Lookups go through segmentAtTick, which finds the run covering a tick, takes the segment
 * inside it, and then passes that segment to resolveSegment to fill in the URL templates for one
 * representation.
 */
package com.pritatia.android.ottfs.offline.dash;

import java.util.ArrayList;

import app.network.download.DashXmlParser;

public class SegmentCollection {

    /**
     * One segment as returned to callers; times are in ticks of timescale, so a segment at
     * beginTimeTick 8000 with timescale 1000 starts at 8 seconds.
     */
    public static class Segment {
        public final long representationIndex;
        public final long index;
        public final long beginTimeTick;
        public final long durationTick;
        public final long timescale;
        public final String initializationUrl;
        public final String mediaUrl;
        public Segment(long representationIndex, long index, long beginTimeTick, long durationTick, long timescale, String initializationUrl, String mediaUrl) {
            this.representationIndex = representationIndex;
            this.index = index;
            this.beginTimeTick = beginTimeTick;
            this.durationTick = durationTick;
            this.timescale = timescale;
            this.initializationUrl = initializationUrl;
            this.mediaUrl = mediaUrl;
        }
    }

    /**
     * A run of segmentCount consecutive segments, each segmentDurationTick long, starting at
     * beginTick and numbered from startIndex; the run ends at beginTick + segmentDurationTick *
     * segmentCount, exclusive.
     */
    public static class SegmentsInternal {
        public final long startIndex;
        public final long beginTick;
        public final long segmentDurationTick;
        public final long segmentCount;
        public final String mediaTemplate;
        public SegmentsInternal(long startIndex, long beginTick, long segmentDurationTick, long segmentCount, String mediaTemplate) {
            this.startIndex = startIndex;
            this.beginTick = beginTick;
            this.segmentDurationTick = segmentDurationTick;
            this.segmentCount = segmentCount;
            this.mediaTemplate = mediaTemplate;
        }
        public long beginTimeTick() {
            return beginTick;
        }
        public long durationTick() {
            return segmentDurationTick * segmentCount;
        }
        public long endTimeTick() {
            return beginTick + segmentDurationTick * segmentCount;
        }
        public Segment segmentAtTick(long beginTick) {
            // Picks the segment whose span holds the tick, clamped into the run. With beginTick
            // 1000, duration 400 and count 5, tick 1900 gives (900) / 400 = 2, so index startIndex
            // + 2 beginning at 1800; a tick past the run gives the last segment, and one before it
            // gives the first.
            long index = (beginTick - this.beginTick) / segmentDurationTick;
            long idx = Math.max(0, Math.min(segmentCount - 1, index));
            long idxBeginTick = this.beginTick + idx * segmentDurationTick;
            // resolveSegment builds a new Segment with the collection's timescale, the given
            // representation index and its own initialization URL, so the -1 values and the text
            // passed here do not reach its result.
            return new Segment(-1, startIndex + idx, idxBeginTick, segmentDurationTick, -1, "You could at least recognize me!", mediaTemplate);
        }
    }

    // 0: SegmentTemplate with duration, 1: SegmentTemplate with SegmentTimeline, 2: SegmentList
    public final int type;
    public final long timescale;
    public final long startNumber;
    public final String initializationTemplate;
    public final ArrayList<SegmentsInternal> segments;

    public SegmentCollection(int type, long timescale, long startNumber, String initializationTemplate, ArrayList<SegmentsInternal> segments) {
        // A null list becomes a single empty run so segmentAtTick can always read segments.get(0);
        // that run ends at tick 0, so a lookup against it returns null.
        if (segments == null) {
            segments = new ArrayList<>();
            segments.add(new SegmentsInternal(0, 0, 0, 0, ""));
        }
        this.type = type;
        this.timescale = timescale;
        this.startNumber = startNumber;
        this.initializationTemplate = initializationTemplate;
        this.segments = segments;
    }

    public static SegmentCollection create(DashXmlParser parser, long duration) {
        SegmentCollection collection = null;
        // Returns null when the parser is on neither tag.
        if (parser.isStartTag("SegmentTemplate")) {
            if (parser.hasDuration()) {
                collection = createWithSegmentTemplate(parser, duration);
            } else {
                collection = createWithSegmentTimeline(parser);
            }
        } else if (parser.isStartTag("SegmentList")) {
            collection = createWithSegmentList(parser);
        }
        return collection;
    }

    public static SegmentCollection createWithSegmentList(DashXmlParser parser) {
        // Timescale and duration default to -1 when absent. Each SegmentURL becomes a run of one
        // segment holding its full media URL, with begin ticks advancing by the shared duration:
        // with duration 2000, the third URL gets index 2 and begins at 4000. The do-while tests
        // the current tag before advancing, stopping at the closing SegmentList.
        long timescale = parser.getLong("timescale", -1);
        long duration = parser.getLong("duration", -1);

        String initializationUrl = null;
        long segmentBeginTime = 0;
        long segmentIndex = 0;
        ArrayList<SegmentsInternal> segments = new ArrayList<>();

        do {
            if (parser.isStartTag("Initialization")) {
                initializationUrl = parser.getString("sourceURL");
            } else if (parser.isStartTag("SegmentURL")) {
                segments.add(new SegmentsInternal(segmentIndex, segmentBeginTime, duration, 1, parser.getString("media")));
                segmentBeginTime += duration;
                segmentIndex += 1;
            }
            parser.next();
        } while (!parser.isEndTag("SegmentList"));

        return new SegmentCollection(2, timescale, -1, initializationUrl, segments);
    }

    public static SegmentCollection createWithSegmentTemplate(DashXmlParser parser, long durationMs) {
        long mediaDuration = parser.getLong("duration", 0);
        long timescale = parser.getLong("timescale", 1);
        long startNumber = parser.getLong("startNumber", 1);
        String mediaTemplate = parser.getString("media", "");
        String initializationTemplate = parser.getString("initialization", "");
        long durationTick = durationMs * timescale / 1000;
        // The period length in milliseconds becomes ticks, and the segment count is rounded up.
        // With 10000 ms, timescale 1000 and duration 4000: durationTick 10000, segmentCount (10000
        // + 3999) / 4000 = 3, giving a run of 2 segments from tick 0 and a last segment at index
        // 2, tick 8000, 2000 ticks long.
        long segmentCount = (durationTick + mediaDuration - 1) / mediaDuration;

        // all full-length segments, then the last one holding the remaining ticks
        ArrayList<SegmentsInternal> metadata = new ArrayList<>();
        metadata.add(new SegmentsInternal(0, 0, mediaDuration, segmentCount - 1, mediaTemplate));
        metadata.add(new SegmentsInternal(segmentCount - 1, (segmentCount - 1) * mediaDuration, durationTick - (segmentCount - 1) * mediaDuration, 1, mediaTemplate));

        return new SegmentCollection(0, timescale, startNumber, initializationTemplate, metadata);
    }

    public static SegmentCollection createWithSegmentTimeline(DashXmlParser parser) {
        long timescale = parser.getLong("timescale", 1);
        long segmentBeginTime = 0;
        long segmentDuration = 0; // restore value in each "S"
        long segmentIndex = 0;
        String mediaTemplate = parser.getString("media", "");
        String initializationTemplate = parser.getString("initialization", "");
        ArrayList<SegmentsInternal> segments = new ArrayList<>();

        while (!parser.isEndTag("SegmentTemplate")) {
            if (parser.isStartTag("SegmentTimeline")) {
                do {
                    if (parser.isStartTag("S")) {
                        // An S without t continues from the end of the previous run and one
                        // without d reuses the previous duration; r counts extra repeats. S t=0
                        // d=2000 r=2 makes a run of 3 from tick 0, and a following S d=1000 then
                        // starts at tick 6000 with index 3.
                        segmentBeginTime = parser.getLong("t", segmentBeginTime);
                        segmentDuration = parser.getLong("d", segmentDuration);
                        long segmentCount = parser.getLong("r", 0) + 1;
                        segments.add(new SegmentsInternal(segmentIndex, segmentBeginTime, segmentDuration, segmentCount, mediaTemplate));
                        segmentBeginTime += segmentDuration * segmentCount;
                        segmentIndex += segmentCount;
                    }
                    parser.next();
                } while (!parser.isEndTag("SegmentTimeline"));
            }
            parser.next();
        }

        return new SegmentCollection(1, timescale, 0, initializationTemplate, segments);
    }

    public Segment resolveSegment(long representationIndex, String representationId, Segment segment) {

        // The initialization template gets the representation id for every type; in a SegmentList
        // it holds the sourceURL.
        String initializationUrl = initializationTemplate == null ? null : initializationTemplate.replace("$RepresentationID$", representationId);
        String mediaUrl = segment.mediaUrl;

        if (type == 0) {
            mediaUrl = mediaUrl.replace("$RepresentationID$", representationId);
            // $Number$ is startNumber plus the zero-based index, so startNumber 1 and index 2 give
            // "3"; type 1 uses the begin tick for $Time$ instead, and SegmentList media URLs are
            // returned unchanged.
            mediaUrl = mediaUrl.replace("$Number$", String.valueOf(startNumber + segment.index));
        } else if (type == 1) {
            mediaUrl = mediaUrl.replace("$RepresentationID$", representationId);
            mediaUrl = mediaUrl.replace("$Time$", String.valueOf(segment.beginTimeTick));
        }

        return new Segment(representationIndex, segment.index, segment.beginTimeTick, segment.durationTick, timescale, initializationUrl, mediaUrl);
    }

    public Segment segmentAtTick(long beginTick, long representationIndex, String representationId) {
        SegmentsInternal first = segments.get(0);
        for (SegmentsInternal segment : segments) {
            // Runs are scanned in order, skipping each one that ends at or before the tick. The
            // first run that ends later is used only if the tick is not before the first run's
            // start; an earlier tick, or a tick past every run, returns null.
            if (beginTick >= segment.endTimeTick()) {
                continue;
            }
            if (beginTick >= first.beginTimeTick()) {
                return resolveSegment(representationIndex, representationId, segment.segmentAtTick(beginTick));
            }
            break;
        }
        return null;
    }
}
