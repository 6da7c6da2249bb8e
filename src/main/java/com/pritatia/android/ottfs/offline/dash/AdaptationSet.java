/*
 * Parses one AdaptationSet element of a DASH manifest into an immutable value holding its
 * language, role, frame-rate and size limits, alignment flag and Representations. create reads the
 * attributes, then walks the child elements up to the matching end tag, handing the latest
 * SegmentTemplate to each Representation it builds. The constructor sorts the representations and
 * fills in size limits when none were declared.
 */
package com.pritatia.android.ottfs.offline.dash;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.network.download.DashXmlParser;

public class AdaptationSet {

    /**
     * Orders by ascending bandwidth; equal bandwidths compare as 0, and since Collections.sort is
     * stable they keep their document order.
     */
    public class RepresentationComparator implements Comparator<Representation> {
        private RepresentationComparator() {}

        @Override
        public int compare(Representation lhs, Representation rhs) {
            if (lhs.bandwidth == rhs.bandwidth) {
                return 0;
            }
            return lhs.bandwidth > rhs.bandwidth ? 1 : -1;
        }
    }

    /**
     * Expects the parser on the AdaptationSet start tag; otherwise it returns a set with default
     * values and no representations, and does not move the parser.
     */
    public static AdaptationSet create(DashXmlParser parser, String rootUrl, long mediaDurationMs) {
        String lang = "unknown";
        double maxFrameRate = 0;
        int maxWidth = -1;
        int maxHeight = -1;
        boolean segmentAlignment = true;
        List<Representation> representations = new ArrayList<>();
        SegmentTemplate segmentTemplate = null;
        Role role = null;

        if (parser.isStartTag("AdaptationSet")) {
            lang = parser.getStringAttribute("lang", "unknown");
            maxFrameRate = parser.getDoubleAttribute("maxFrameRate", 0);
            maxWidth = parser.getIntAttribute("maxWidth", -1);
            maxHeight = parser.getIntAttribute("maxHeight", -1);
            segmentAlignment = parser.getBooleanAttribute("segmentAlignment", true);

            // A SegmentTemplate applies only to the Representations that follow it in the
            // document, because each one receives whatever template has been seen so far.
            while (true) {
                if (parser.isStartTag("SegmentTemplate")) {
                    segmentTemplate = SegmentTemplate.create(parser, mediaDurationMs);
                } else if (parser.isStartTag("Representation")) {
                    representations.add(Representation.create(parser, rootUrl, segmentTemplate));
                }
                else if (parser.isStartTag("Role")) {
                    role = Role.create(parser);
                }

                // Representation.create stops on its own end tag, so advancing here steps past it;
                // the loop ends only on the closing AdaptationSet tag.
                parser.next();
                if (parser.isEndTag("AdaptationSet")) {
                    break;
                }
            }
        }

        return new AdaptationSet(lang, role, maxFrameRate, maxWidth, maxHeight, segmentAlignment, representations);
    }

    public final String lang;
    public final Role role;
    public final double maxFrameRate;
    public final int maxWidth;
    public final int maxHeight;
    public final boolean segmentAlignment;
    public final List<Representation> representations;

    public AdaptationSet(
            String lang,
            Role role,
            double maxFrameRate,
            int maxWidth,
            int maxHeight,
            boolean segmentAlignment,
            List<Representation> representations
    ) {
        // Sorts the caller's list in place; it is then wrapped read-only rather than copied.
        Collections.sort(representations, new RepresentationComparator());

        int widthLimit = maxWidth;
        int heightLimit = maxHeight;

        // Without declared limits, take the largest size among the representations
        if (widthLimit <= 0 || heightLimit <= 0) {
            for (Representation representation : representations) {
                widthLimit = Math.max(widthLimit, representation.videoWidth);
                heightLimit = Math.max(heightLimit, representation.videoHeight);
            }
            // With no declared limits and representations of 640x360 and 1280x720, the limits
            // become 1280x720. A declared value still counts: width 1920 with height -1 gives
            // 1920x720. If no positive size turns up, both limits become -1.
            if (widthLimit <= 0 || heightLimit <= 0) {
                widthLimit = -1;
                heightLimit = -1;
            }
        }

        this.lang = lang;
        this.role = role;
        this.maxFrameRate = maxFrameRate;
        this.maxWidth = widthLimit;
        this.maxHeight = heightLimit;
        this.segmentAlignment = segmentAlignment;
        this.representations = Collections.unmodifiableList(representations);
    }
}
