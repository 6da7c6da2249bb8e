package app.network.download;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.Reader;

/**
 * Pull parser over an MPD document for the dash model classes: moves from event to event and
 * reads the current tag's attributes with defaults. A read or syntax error, or running past the
 * end of the document, throws IllegalStateException.
 */
public class DashXmlParser {

    private final XmlPullParser parser;

    private DashXmlParser(XmlPullParser parser) {
        this.parser = parser;
    }

    /**
     * Returns null when the parser can't be set up on the input.
     */
    public static DashXmlParser create(Reader reader) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(reader);
            return new DashXmlParser(parser);
        } catch (XmlPullParserException e) {
            return null;
        }
    }

    /**
     * Moves to the next tag or text event, skipping whitespace-only text.
     */
    public DashXmlParser next() {
        try {
            if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                throw new IllegalStateException("end of MPD document reached");
            }
            int event = parser.next();
            while (event == XmlPullParser.TEXT && parser.isWhitespace()) {
                event = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    public boolean isStartTag(String name) {
        return isEvent(XmlPullParser.START_TAG) && name.equals(parser.getName());
    }

    public boolean isEndTag(String name) {
        return isEvent(XmlPullParser.END_TAG) && name.equals(parser.getName());
    }

    public boolean isText() {
        return isEvent(XmlPullParser.TEXT);
    }

    public String getText() {
        return parser.getText().trim();
    }

    private boolean isEvent(int event) {
        try {
            return parser.getEventType() == event;
        } catch (XmlPullParserException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The attribute's value on the current start tag, or null when it is absent.
     */
    public String getAttribute(String name) {
        return parser.getAttributeValue(null, name);
    }

    public boolean hasDuration() {
        return getAttribute("duration") != null;
    }

    public String getString(String name) {
        return getAttribute(name);
    }

    public String getString(String name, String defaultValue) {
        String value = getAttribute(name);
        return value != null ? value : defaultValue;
    }

    public String getStringAttribute(String name, String defaultValue) {
        return getString(name, defaultValue);
    }

    public long getLong(String name, long defaultValue) {
        String value = getAttribute(name);
        return value != null ? Long.parseLong(value.trim()) : defaultValue;
    }

    public long getLongAttribute(String name, long defaultValue) {
        return getLong(name, defaultValue);
    }

    public int getIntAttribute(String name, int defaultValue) {
        String value = getAttribute(name);
        return value != null ? Integer.parseInt(value.trim()) : defaultValue;
    }

    public double getDoubleAttribute(String name, double defaultValue) {
        String value = getAttribute(name);
        return value != null ? Double.parseDouble(value.trim()) : defaultValue;
    }

    public boolean getBooleanAttribute(String name, boolean defaultValue) {
        String value = getAttribute(name);
        return value != null ? Boolean.parseBoolean(value.trim()) : defaultValue;
    }
}
