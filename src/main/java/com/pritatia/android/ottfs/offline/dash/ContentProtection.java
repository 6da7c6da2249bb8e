/*
 * Parses one ContentProtection element into its scheme URI, a decoded payload and a DRM scheme
 * kind. create keeps the first text found in the element, or the text of an mspr:pro or cenc:pssh
 * child, which takes precedence. The constructor Base64-decodes that text and maps the scheme URI
 * onto KKSDrmScheme.
 */
package com.pritatia.android.ottfs.offline.dash;

import android.util.Base64;

import com.pritatia.android.ottfs.player.data.KKSDrmScheme;

import app.network.download.DashXmlParser;

public class ContentProtection {

    private final static String SCHEME_WIDEVINE = "urn:uuid:edef8ba9-79d6-4ace-a3c8-27dcd51d21ed";
    private final static String SCHEME_PLAYREADY_ALT = "urn:uuid:9a04f079-9840-4286-ab92-e65be0885f95";
    private final static String SCHEME_PLAYREADY = "urn:uuid:79f0049a-4098-8642-ab92-e65be0885f95";


    public static ContentProtection create(DashXmlParser parser) {
        String schemeIdUri = "";
        String pro = "";
        String laUrl = "";

        if (parser.isStartTag("ContentProtection")) {
            schemeIdUri = parser.getStringAttribute("schemeIdUri", "");
            while (true) {
                // Only the first text seen is kept here, because later text nodes fail the isEmpty
                // test.
                if (laUrl.isEmpty() && parser.isText()) {
                    laUrl = parser.getText();
                }
                else if ((parser.isStartTag("mspr:pro") || parser.isStartTag("cenc:pssh")) && parser.next().isText()) {
                    pro = parser.getText();
                }
                parser.next();
                if (parser.isEndTag("ContentProtection")) {
                    break;
                }
            }
            // A pro or pssh payload replaces any plain text collected earlier.
            if (!pro.isEmpty()) {
                laUrl = pro;
            }
        }

        return new ContentProtection(schemeIdUri, laUrl);
    }


    public ContentProtection(String schemeIdUri, String laUrl) {
        this.schemeIdUri = schemeIdUri;
        // Flag 0 is Base64.DEFAULT. An empty string gives an empty array, and text that is not
        // valid Base64 makes decode throw IllegalArgumentException.
        pssh = decodeBase64(laUrl);

        // Two URI spellings map to PLAYREADY; any other URI, including the empty default, gives
        // NONE.
        if (schemeIdUri.equals(SCHEME_WIDEVINE))
            scheme = KKSDrmScheme.WIDEVINE;
        else if (schemeIdUri.equals(SCHEME_PLAYREADY) || schemeIdUri.equals(SCHEME_PLAYREADY_ALT))
            scheme = KKSDrmScheme.PLAYREADY;
        else
            scheme = KKSDrmScheme.NONE;
    }

    public static byte[] decodeBase64(String laUrl) {
        byte[] data = Base64.decode(laUrl, 0);
        return data;
    }


    public boolean isPlayReady() {
        return scheme == KKSDrmScheme.PLAYREADY;
    }

    public boolean isWidevine() {
        return scheme == KKSDrmScheme.WIDEVINE;
    }


    public final String schemeIdUri;
    public final byte[] pssh;   // base64 decoded
    public final KKSDrmScheme scheme;


}
