/*
 * Parses one Representation of a DASH manifest and derives segment URLs and timings from it.
 * create reads bandwidth, size, codecs, MIME type, id and frame rate, then gathers
 * ContentProtection, SegmentList and BaseURL children until the end tag; the SegmentTemplate comes
 * from the enclosing AdaptationSet. The addressing methods prefer the template over the list, so a
 * representation that has both follows the template.
 */
package com.pritatia.android.ottfs.offline.dash;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.network.download.DashXmlParser;

public class Representation {

    public static Representation create(
        DashXmlParser parser, String rootUrl, SegmentTemplate segmentTemplate) {
        // Stays 0 when there is no start tag, but becomes -1 when the tag lacks the attribute.
        long bandwidth = 0;
        double frameRate = -1;
        String codecs = "unknown";
        String mimeType = "unknown";
        String baseUrl = "";
        String id = "unknown";
        int width = -1;
        int height = -1;
        SegmentList segmentList = null;
        List<ContentProtection> contentProtections = new ArrayList<>();

        if (parser.isStartTag("Representation")) {
            bandwidth = parser.getLongAttribute("bandwidth", -1);
            width = parser.getIntAttribute("width", -1);
            height = parser.getIntAttribute("height", -1);
            codecs = parser.getStringAttribute("codecs", "unknown");
            mimeType = parser.getStringAttribute("mimeType", "unknown");
            id = parser.getStringAttribute("id", "unknown");
            frameRate = parseFrameRate(parser);

            while (true) {
                if (parser.isStartTag("ContentProtection")) {
                    contentProtections.add(ContentProtection.create(parser));
                }
                else if (parser.isStartTag("SegmentList")) {
                    segmentList = SegmentList.create(parser);
                }
                else if (parser.isStartTag("BaseURL") && parser.next().isText()) {
                    baseUrl = parser.getText();
                }

                parser.next();
                if (parser.isEndTag("Representation")) {
                    break;
                }
            }
        }
        return new Representation(rootUrl, id, bandwidth, frameRate, codecs, mimeType,
            width, height, baseUrl, contentProtections, segmentTemplate, segmentList);
    }

    /**
     * Returns 0 without the attribute, a plain number as written, and a fraction as its quotient,
     * so 24000/1001 gives about 23.976. Text that is not a number throws NumberFormatException.
     */
    public static double parseFrameRate(DashXmlParser parser) {
        String frameRateStr = parser.getAttribute("frameRate");
        if (frameRateStr == null) {
            return 0;
        }
        // A frame rate may be written as a fraction, e.g. "30000/1001"
        int index = frameRateStr.indexOf("/");
        if (index < 0) {
            return Double.parseDouble(frameRateStr);
        }
        String numerator = frameRateStr.substring(0, index);
        String denominator = frameRateStr.substring(index + 1);
        return Double.valueOf(numerator) / Double.valueOf(denominator);
    }

    public Representation(
        String rootUrl, String id, long bandwidth, double frameRate, String codecs, String mimeType,
        int videoWidth, int videoHeight, String baseUrl,
        List<ContentProtection> contentProtections,
        SegmentTemplate segmentTemplate, SegmentList segmentList) {
        this.rootUrl = rootUrl;
        this.baseUrl = baseUrl;
        this.id = id;
        this.bandwidth = bandwidth;
        this.frameRate = frameRate;
        this.codecs = codecs;
        this.mimeType = mimeType;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        // Wraps the list in a read-only view rather than copying it; create builds a new list for
        // each representation.
        this.contentProtections = Collections.unmodifiableList((contentProtections));
        this.segmentTemplate = segmentTemplate;
        this.segmentList = segmentList;
    }

    public ContentProtection playreadyProtection() {
        for (ContentProtection cp : contentProtections) {
            if (cp.isPlayReady()) {
                return cp;
            }
        }
        return null;
    }

    public ContentProtection widevineProtection() {
        for (ContentProtection cp : contentProtections) {
            if (cp.isWidevine()) {
                return cp;
            }
        }
        return null;
    }

    /**
     * Returns -1 when there is neither a template nor a list.
     */
    public long segmentDurationMs() {
        return segmentTemplate != null ? segmentTemplate.durationMs() : (segmentList != null ? segmentList.durationMs() : -1);
    }

    /**
     * Integer division rounds down, so with 4000 ms segments a position of 9500 ms gives index 2;
     * with neither a template nor a list the index is 0.
     */
    public long mediaIndexAtPositionMs(long positionMs) {
        if (segmentTemplate != null) {
            return positionMs / segmentTemplate.durationMs();
        }
        return segmentList != null ? positionMs / segmentList.durationMs() : 0;
    }

    /**
     * Inverse of mediaIndexAtPositionMs up to rounding: with 4000 ms segments, index 2 starts at
     * 8000 ms.
     */
    public long positionMsAtMediaIndex(long mediaIndex) {
        if (segmentTemplate != null) {
            return mediaIndex * segmentTemplate.durationMs();
        }
        return segmentList != null ? mediaIndex * segmentList.durationMs() : 0;
    }

    /**
     * The path comes from the template, filled with this id, or from the list, and is appended to
     * the prefix as given. With neither, a fixed placeholder name is returned without any prefix.
     */
    public String initialization(String urlPrefix) {
        String path;
        if (segmentTemplate != null) {
            path = this.segmentTemplate.initialization(id);
        }
        else if (segmentList != null) {
            path = this.segmentList.initialization();
        }
        else {
            return "not_implemented.mp4";
        }
        return urlPrefix + path;
    }

    /**
     * Uses rootUrl, the manifest's directory, as the prefix.
     */
    public String initialization() {
        return initialization(rootUrl);
    }

    /**
     * Returns null when there is neither a template nor a list, or when the chosen one yields no
     * path; otherwise it returns the prefix plus the path.
     */
    public String media(long mediaIndex, String urlPrefix) {
        String path = null;
        if (segmentTemplate != null) {
            path = this.segmentTemplate.media(id, mediaIndex);
        }
        else if (segmentList != null) {
            path = this.segmentList.media(mediaIndex);
        }
        return path != null ? urlPrefix + path : null;
    }

    public String media(long mediaIndex) {
        return media(mediaIndex, rootUrl);
    }

    public final String rootUrl;
    public final String baseUrl;
    public final double frameRate;
    public final String codecs;
    public final String mimeType;
    public final int videoWidth;
    public final int videoHeight;
    public final long bandwidth;
    public final String id;
    public final SegmentTemplate segmentTemplate;
    public final SegmentList segmentList;
    public final List<ContentProtection> contentProtections;

}
