/*
 * Parses one Period of a DASH manifest into its duration and AdaptationSets, and looks up those
 * sets by representation MIME type or by role. create reads the duration attribute, then hands
 * each AdaptationSet start tag, together with that duration, to AdaptationSet.create until the
 * Period end tag.
 */
package com.pritatia.android.ottfs.offline.dash;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.network.download.DashXmlParser;

public class Period {

    /**
     * Matches ISO 8601 durations such as PT1H2M3.5S; within the time part, group 10 holds hours,
     * group 12 minutes and group 14 seconds.
     */
    public final static Pattern DURATION_PATTERN = Pattern.compile(
        "^(-)?P(([0-9]*)Y)?(([0-9]*)M)?(([0-9]*)D)?" +
        "(T(([0-9]*)H)?(([0-9]*)M)?(([0-9.]*)S)?)?$");

    /**
     * Returns -1 when the parser or the attribute is missing, or when the attribute does not
     * match. Only hours, minutes and seconds count, while years, months, days and a leading minus
     * are matched but ignored. For example, PT1H2M3.5S gives 3600 + 120 + 3.5 = 3723.5 s, which is
     * 3723500 ms.
     */
    public static long parseDuration(DashXmlParser parser) {
        long durationMs = -1;
        String duration = parser == null ? null : parser.getAttribute("duration");
        Matcher matcher = duration != null ? DURATION_PATTERN.matcher(duration) : null;
        if (matcher != null && matcher.matches()) {
            String hourText = matcher.group(10);
            String minuteText = matcher.group(12);
            String secondText = matcher.group(14);
            double durationSeconds = 0;
            if (hourText != null) {
                durationSeconds += Double.parseDouble(hourText) * 3600;
            }
            if (minuteText != null) {
                durationSeconds += Double.parseDouble(minuteText) * 60;
            }
            if (secondText != null) {
                durationSeconds += Double.parseDouble(secondText);
            }
            durationMs = (long) (durationSeconds * 1000);
        }
        return durationMs;
    }

    public static Period create(DashXmlParser parser, String rootUrl) {

        long durationMs = -1;
        List<AdaptationSet> adaptationSets = new ArrayList<>();

        // Without a Period start tag the parser does not move, and the result has duration -1 and
        // no sets.
        if (parser.isStartTag("Period")) {
            durationMs = parseDuration(parser);

            while (true) {
                // Advancing before the checks steps past the Period start tag and past each
                // AdaptationSet end tag on which AdaptationSet.create stops.
                parser.next();
                if (parser.isStartTag("AdaptationSet")) {
                    adaptationSets.add(AdaptationSet.create(parser, rootUrl, durationMs));
                }

                if (parser.isEndTag("Period")) {
                    break;
                }
            }
        }

        return new Period(durationMs, adaptationSets);
    }

    public Period(long durationMs, List<AdaptationSet> adaptationSets) {
        this.durationMs = durationMs;
        this.adaptationSets = Collections.unmodifiableList(adaptationSets);
    }

    /**
     * Collects each set that has at least one representation of exactly this MIME type, in
     * document order; the break adds each set at most once.
     */
    public List<AdaptationSet> adaptationSetsWithMimeType(String mimeType) {
        List<AdaptationSet> resultSet = new ArrayList<>();
        for (AdaptationSet adapt : adaptationSets) {
            for (Representation repr : adapt.representations) {
                if (mimeType.equals(repr.mimeType)) {
                    resultSet.add(adapt);
                    break;
                }
            }
        }
        return resultSet;
    }


    public AdaptationSet firstAudioAdaptationSet() {
        return firstAdaptationSetWithMimeType("audio/mp4");
    }

    public AdaptationSet firstVideoAdaptationSet() {
        return firstAdaptationSetWithMimeType("video/mp4");
    }

    public List<AdaptationSet> videoTextTracksAdaptationSets() {
        return adaptationSetsWithMimeType("text/vtt");
    }

    /**
     * Returns the first such set in document order, or null when no representation has that type.
     */
    public AdaptationSet firstAdaptationSetWithMimeType(String mimeType) {
        AdaptationSet resultSet = null;
        for (AdaptationSet adapt : adaptationSets) {
            for (Representation repr : adapt.representations) {
                if (mimeType.equals(repr.mimeType)) {
                    resultSet = adapt;
                    break;
                }
            }
            if (resultSet != null) {
                break;
            }
        }
        return resultSet;
    }

    /**
     * Both the role's scheme URI and its value must match exactly. Sets without a role are
     * skipped, and null is returned when nothing matches.
     */
    public AdaptationSet firstAdaptationSetWithRole(String schemeIdUri, String value) {
        for (AdaptationSet adaptationSet : adaptationSets) {
            Role role = adaptationSet.role;
            if (role != null && role.schemeIdUri.equals(schemeIdUri) && role.value.equals(value)) {
                return adaptationSet;
            }
        }
        return null;
    }

    public final long durationMs;
    public final List<AdaptationSet> adaptationSets;
}
