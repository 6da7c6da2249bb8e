/*
 * Parses a DASH manifest into its title and its Periods. Every create overload ends in the Reader
 * version. That version takes a root URL from the manifest address, steps through the children of
 * the MPD element and passes each Period start tag, with the root URL, to Period.create so that
 * segment paths resolve against it.
 */
package com.pritatia.android.ottfs.offline.dash;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.network.download.DashXmlParser;

public class MediaPresentationDescription {

    public static MediaPresentationDescription create(String mpdUrl, byte[] mpdData) {
        // The bytes are decoded with InputStreamReader's platform default charset.
        return create(mpdUrl, new InputStreamReader(new ByteArrayInputStream(mpdData)));
    }

    public static MediaPresentationDescription create(String mpdUrl, String mpdData) {
        return create(mpdUrl, new StringReader(mpdData));
    }

    public static MediaPresentationDescription create(String mpdUrl, Reader mpdData) {
        List<Period> periods = new ArrayList<>();
        String title = "unknown";
        String rootUrl = "/";

        {
            // The root is everything up to and including the last slash, so "dir/a.mpd" gives
            // "dir/"; an address with no slash leaves it "/".
            int slashIndex = mpdUrl.lastIndexOf("/");
            if (slashIndex >= 0) {
                rootUrl = mpdUrl.substring(0, slashIndex + 1);
            }
        }

        DashXmlParser parser = DashXmlParser.create(mpdData);
        // A null parser, or a first element other than MPD, yields title "unknown" and no periods.
        if (parser != null && parser.next().isStartTag("MPD")) {
            while (true) {
                parser.next();
                if (parser.isStartTag("Period")) {
                    periods.add(Period.create(parser, rootUrl));
                }
                else if (parser.isStartTag("ProgramInformation")) {
                    title = parseTitle(parser);
                }

                if (parser.isEndTag("MPD")) {
                    break;
                }
            }
        }

        return new MediaPresentationDescription(mpdUrl, title, periods);
    }

    public static String parseTitle(DashXmlParser parser) {
        String title = "unknown";
        while (true) {
            parser.next();
            if (parser.isStartTag("Title") && parser.next().isText()) {
                title = parser.getText();
            }

            // The first text after a Title start tag becomes the title, and a later Title replaces
            // an earlier one.
            if (parser.isEndTag("ProgramInformation")) {
                break;
            }
        }
        return title;
    }

    public static boolean isHttpUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public MediaPresentationDescription(String mpdUrl, String title, List<Period> periods) {
        isLocal = !isHttpUrl(mpdUrl);
        isStatic = true;
        this.title = title;
        this.periods = Collections.unmodifiableList(periods);
    }

    public final String title;
    public final List<Period> periods;
    public final boolean isLocal;
    public final boolean isStatic;

}
