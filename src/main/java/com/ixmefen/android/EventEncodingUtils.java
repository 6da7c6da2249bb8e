package com.ixmefen.android;

import android.hardware.SensorEvent;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixmefen.android.dependencies.ControlType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Encoding utilities for event data
 */
public class EventEncodingUtils {
    /**
     * The shared message digest for hashing
     */
    @Nullable
    private static final MessageDigest MESSAGE_DIGEST;

    static {
        // If SHA-256 is unavailable, the failure is logged and MESSAGE_DIGEST is left null rather
        // than failing class initialisation.
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            Celebrus.getLogger().logException(e);
            md = null;
        }
        MESSAGE_DIGEST = md;
    }

    /**
     * Append an attribute which is a double to a {@link StringBuilder}
     *
     * @param strBuilder  the builder
     * @param identifier  the attribute code
     * @param doubleValue the attribute value
     */
    public static void appendAttribute(@NonNull StringBuilder strBuilder, CharSequence identifier, double doubleValue) {
        appendAttribute(strBuilder, identifier, String.valueOf(doubleValue));
    }

    /**
     * Append an attribute which is a long to a {@link StringBuilder}
     *
     * @param strBuilder  the builder
     * @param identifier  the attribute code
     * @param longValue the attribute value
     */
    public static void appendAttribute(@NonNull StringBuilder strBuilder, CharSequence identifier, long longValue) {
        appendAttribute(strBuilder, identifier, String.valueOf(longValue));
    }

    /**
     * Append an attribute which is a boolean to a {@link StringBuilder}
     *
     * @param strBuilder   the builder
     * @param identifier   the attribute code
     * @param booleanValue the attribute value
     */
    public static void appendAttribute(@NonNull StringBuilder strBuilder, CharSequence identifier, boolean booleanValue) {
        appendAttribute(strBuilder, identifier, String.valueOf(booleanValue));
    }

    /**
     * Append a generic attribute to a string builder (value is a character sequence)
     *
     * @param strBuilder  the builder
     * @param identifier  the identifier
     * @param charSequenceValue the value
     */
    public static void appendAttribute(@NonNull StringBuilder strBuilder, CharSequence identifier,
                                       @Nullable CharSequence charSequenceValue) {
        // A null value drops the whole attribute, key included.
        if (charSequenceValue == null) {
            return;
        }

        // "&" separates attributes, so the first attribute in an empty builder has no leading
        // separator.
        if (strBuilder.length() > 0) {
            strBuilder.append("&");
        }

        // Keys get the same "q" to "%71" substitution as values, so a literal "q" never appears in
        // the output.
        strBuilder.append(Utils.toString(identifier).replaceAll("q", "%71"))
                .append("=")
                .append(doEscape(charSequenceValue));
    }

    /**
     * Append a form information to the builder - expects the types around this method and formatting
     *
     * @param dataCaptureType the data capture type
     * @param autoCapture     the current capture flags
     * @param strBuilder      the builder
     * @param formValues      the form values
     */
    public static void appendFormAttributes(DataCaptureType dataCaptureType, long autoCapture, @NonNull StringBuilder strBuilder, @Nullable FormValue... formValues) {
        // Each FormValue is encoded as "type;name;id;value;&". The whole string is then escaped
        // again as the value of "cs", so a value "a b" becomes "a%20b" and then "a%2520b".
        if (formValues == null) {
            return;
        }

        StringBuilder tempSB = new StringBuilder();
        for (FormValue fv : formValues) {
            if (fv != null) {
                // A null type leaves the type field empty, but the value is still masked as if the
                // type were TEXT.
                if (fv.getType() != null) {
                    tempSB.append(fv.getType().getType());
                }

                tempSB.append(";");
                tempSB.append(fv.getName());
                tempSB.append(";");
                tempSB.append(fv.getID());
                tempSB.append(";");

                ControlType controlType = fv.getType();
                if (controlType == null) {
                    controlType = ControlType.TEXT;
                }
                CharSequence value;
                if (!controlType.isUserInput()) {
                    value = fv.getValue();
                } else {
                    value = getObfuscatedValue(autoCapture, fv.getValue());
                }
                tempSB.append(doEscape(value));
                tempSB.append(";");
                tempSB.append("&");
            }
        }
        // An empty array still appends "cs=", because an empty string is not null.
        appendAttribute(strBuilder, "cs", tempSB.toString());
    }

    /**
     * Get the basic event string for sending to the server, including all of the basic parameters
     *
     * @param eventType       the event type to be sent
     * @param eventName       the event name
     * @param eventIdentifier the event identifier
     * @param elementSubCode  the element sub code
     * @param formName        the form name
     * @param formIdentifier  the form identifier
     * @return the basic chunk of the event
     */
    @NonNull
    public static StringBuilder prepareBasicEvent(@NonNull CharSequence eventType, CharSequence eventName,
                                                  CharSequence eventIdentifier, CharSequence elementSubCode,
                                                  CharSequence formName, CharSequence formIdentifier) {
        return prepareBasicEvent(eventType, eventName, eventIdentifier, elementSubCode, formName, formIdentifier,
                null, null);
    }

    @Nullable
    public static byte[] hashValue(@Nullable CharSequence value) {
        if (value == null) {
            return null;
        }

        // MessageDigest is not thread-safe, so the shared instance is locked. Resetting before and
        // after keeps earlier input from leaking into this digest.
        synchronized (MESSAGE_DIGEST) {
            try {
                MESSAGE_DIGEST.reset();
                MESSAGE_DIGEST.update(value.toString().getBytes("UTF8"));
                return MESSAGE_DIGEST.digest();
            } catch (UnsupportedEncodingException e) {
                return null;
            } finally {
                MESSAGE_DIGEST.reset();
            }
        }
    }

    @Nullable
    public static CharSequence toHex(@Nullable byte[] values) {
        if (values == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte value : values) {
            // Masking with 0xFF stops sign extension, so byte -1 gives "ff" rather than
            // "ffffffff". Single digits are zero-padded, e.g. 10 gives "0a", so SHA-256 always
            // yields 64 characters.
            String hex = Integer.toHexString(0xFF & value);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * Appends touch pressure/size and acceleration
     *
     * @param motionEvent motionEvent containing pressure and size
     * @param sensorEvent event containing motion
     * @param strBuilder  the string builder to append to
     */
    @NonNull
    public static void appendTouchEvents(@NonNull StringBuilder strBuilder, @Nullable MotionEvent motionEvent, @Nullable SensorEvent sensorEvent) {
        if (motionEvent != null) {
            String pressures = null;
            String sizes = null;

            // Per-pointer entries are joined with ";" into a single attribute each for pressure
            // and size.
            for (int i = 0; i < motionEvent.getPointerCount(); i++) {
                String pressure = "POINTER_" + i + "1=" + motionEvent.getPressure(i);
                String size = "POINTER_" + i + "1=" + motionEvent.getSize(i);
                if (pressures != null) {
                    pressures += ";" + pressure;
                } else {
                    pressures = pressure;
                }
                if (sizes != null) {
                    sizes += ";" + size;
                } else {
                    sizes = size;
                }
            }
            // Pressure
            if (pressures != null) {
                appendAttribute(strBuilder, "mf", pressures);
            }
            // Touch Size
            if (sizes != null) {
                appendAttribute(strBuilder, "mg", sizes);
            }
        }
        // values[0..2] are read directly; a sensor event with fewer than three values throws
        // ArrayIndexOutOfBoundsException.
        if (sensorEvent != null) {
            // Acceleration X,Y,Z
            appendAttribute(strBuilder, "mi", sensorEvent.values[0]);
            appendAttribute(strBuilder, "mj", sensorEvent.values[1]);
            appendAttribute(strBuilder, "mk", sensorEvent.values[2]);
        }
    }

    /**
     * Append the basic event attributes, escaping the values and appending a time-stamp, the hierarchies and any
     * touch/sensor data.
     *
     * @param eventType       the event type to be sent
     * @param eventName       the event name
     * @param eventIdentifier the event identifier
     * @param elementSubCode  the element sub code
     * @param formName        the form name
     * @param formIdentifier  the form identifier
     * @param motionEvent     the motion event, if any
     * @param sensorEvent     the sensor event, if any
     * @return the basic chunk of the event
     */
    @NonNull
    public static StringBuilder prepareBasicEvent(@NonNull CharSequence eventType, CharSequence eventName,
                                                  CharSequence eventIdentifier, CharSequence elementSubCode,
                                                  CharSequence formName, CharSequence formIdentifier,
                                                  MotionEvent motionEvent, SensorEvent sensorEvent) {

        StringBuilder strBuilder = new StringBuilder();
        appendAttribute(strBuilder, "aE", Utils.toString(eventType));
        // The timestamp is in milliseconds since the epoch, taken when the event string is built.
        appendAttribute(strBuilder, "aD", System.currentTimeMillis());
        appendAttribute(strBuilder, "an", Utils.toString(eventName));
        appendAttribute(strBuilder, "ai", Utils.toString(eventIdentifier));
        appendAttribute(strBuilder, "av", Utils.toString(elementSubCode));
        appendAttribute(strBuilder, "tu", Utils.toString(formName));
        appendAttribute(strBuilder, "uv", Utils.toString(formIdentifier));

        // Builds the full path, e.g. form "Login" and element "submit" give "/Login/submit/", and
        // a null form gives "//submit/".
        String formFullName = getHierarchy(Utils.toString(formName), Utils.toString(eventName));

        String formFullId = getHierarchy(Utils.toString(formIdentifier), Utils.toString(eventIdentifier));

        appendAttribute(strBuilder, "aN", formFullName);
        appendAttribute(strBuilder, "aI", formFullId);

        // contentEquals compares characters, so any CharSequence holding "T" matches, not only a
        // String.
        if ("T".contentEquals(eventType)) {
            appendAttribute(strBuilder, "aT", "text");
        }
        appendTouchEvents(strBuilder, motionEvent, sensorEvent);
        return strBuilder;
    }

    /**
     * Get a standard hierarchy format for page and element
     *
     * @param parentName the page name/identifier
     * @param childName  the element name/identifier
     * @return the formatted hierarchy
     */
    @NonNull
    public static String getHierarchy(@Nullable CharSequence parentName, @Nullable CharSequence childName) {
        StringBuilder sb = new StringBuilder("/");

        if (parentName != null) {
            sb.append(parentName);
        }

        sb.append("/");

        if (childName != null) {
            sb.append(childName);
        }

        sb.append("/");
        return sb.toString();
    }

    /**
     * Get an obfuscated value for the name and valueConfig
     *
     * @param autoCapture the logging level (no values / values)
     * @param orig        the original value (if appropriate for the logger level)
     * @return the obfuscated value
     */
    @Nullable
    public static CharSequence getObfuscatedValue(long autoCapture, CharSequence orig) {
        // Without bit 0x10 the value is always "***". With it, the value is sent as is, or as a
        // SHA-256 hex digest when bit 0x1000000000 is also set, e.g. autoCapture 0x1000000010.
        if ((autoCapture & 0x10L) == 0x10L) {
            if ((autoCapture & 0x1000000000L) != 0) {
                return toHex(hashValue(orig));
            } else {
                return orig;
            }
        }
        return "***";
    }

    @NonNull
    public static String doURLEncode(@Nullable String value) {
        if (value == null) {
            return "";
        }
        try {
            // If UTF-8 were rejected, the fallback encodes with the platform default charset.
            return URLEncoder.encode(value, "UTF8");
        } catch (UnsupportedEncodingException e) {
            return URLEncoder.encode(value);
        }
    }

    @Nullable
    public static String doEscape(@Nullable CharSequence value) {
        if(value == null) {
            return "";
        }
        // URLEncoder turns spaces into "+" and a literal "+" into "%2B", so the final "+"
        // replacement only affects spaces. For example, "a q+b" becomes "a%20%71%2Bb".
        return doURLEncode(Utils.toString(value)).replaceAll("!", "%21").replaceAll("'", "%27").replaceAll("~", "%7E").replaceAll("q", "%71").replaceAll("&", "%26").replaceAll("\\+", "%20");
    }
}
