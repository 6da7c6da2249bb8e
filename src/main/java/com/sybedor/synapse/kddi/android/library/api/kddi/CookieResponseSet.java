/*
 * Turns a reply's headers into an immutable pair of uuid and expiry. ApiClient.send builds one for
 * every reply and passes it to the preference manager.
 */
package com.sybedor.synapse.kddi.android.library.api.kddi;

import com.sybedor.synapse.kddi.android.library.http.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * The synapse_uuid cookie a partner-server reply sets, with its expiry (epoch milliseconds).
 */
public class CookieResponseSet {

    static final String COOKIE_NAME = "synapse_uuid";

    private final String mSynapseUuid;
    private final long mExpires;

    public CookieResponseSet(String synapseUuid, long expires) {
        mSynapseUuid = synapseUuid;
        mExpires = expires;
    }

    /**
     * Reads the synapse_uuid Set-Cookie header; its expiry comes from Max-Age (seconds from now)
     * or Expires. Without the cookie the uuid is null and the expiry 0.
     */
    public static CookieResponseSet fromHeaders(List<Header> headers, long now) {
        for (Header header : headers) {
            if (!"Set-Cookie".equalsIgnoreCase(header.getName()) || header.getValue() == null) {
                continue;
            }
            String[] parts = header.getValue().split(";");
            // Only the first "=" splits name from value, so a value containing "=" stays whole.
            // The name is compared case-sensitively after trimming.
            String[] cookie = parts[0].trim().split("=", 2);
            if (cookie.length < 2 || !COOKIE_NAME.equals(cookie[0])) {
                continue;
            }
            // An expiry of 0 means no expiry attribute could be read.
            long expires = 0;
            for (int i = 1; i < parts.length; i++) {
                String[] attribute = parts[i].trim().split("=", 2);
                if (attribute.length < 2) {
                    continue;
                }
                // Max-Age overrides an Expires that came before it, and Expires counts only while
                // expires is still 0. For example, "synapse_uuid=abc; Max-Age=10" at now=5000
                // gives 15000.
                if ("Max-Age".equalsIgnoreCase(attribute[0])) {
                    try {
                        expires = now + Long.parseLong(attribute[1].trim()) * 1000;
                    } catch (NumberFormatException ignored) {
                    }
                } else if ("Expires".equalsIgnoreCase(attribute[0]) && expires == 0) {
                    try {
                        // The date is read in US-locale HTTP date form. An Expires value that
                        // fails to parse leaves the expiry at 0.
                        expires = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US)
                                .parse(attribute[1].trim()).getTime();
                    } catch (ParseException ignored) {
                    }
                }
            }
            // The first synapse_uuid cookie found is returned, and any later ones are ignored.
            return new CookieResponseSet(cookie[1], expires);
        }
        return new CookieResponseSet(null, 0);
    }

    public String getSynapseUuid() {
        return mSynapseUuid;
    }

    public long getExpires() {
        return mExpires;
    }
}
