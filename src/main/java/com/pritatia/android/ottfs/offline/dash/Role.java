package com.pritatia.android.ottfs.offline.dash;

import app.network.download.DashXmlParser;

/**
 * The Role element of an AdaptationSet: its scheme and value (e.g. "urn:mpeg:dash:role:2011",
 * "main").
 */
public class Role {

    public static Role create(DashXmlParser parser) {
        return new Role(parser.getStringAttribute("schemeIdUri", ""), parser.getStringAttribute("value", ""));
    }

    public Role(String schemeIdUri, String value) {
        this.schemeIdUri = schemeIdUri;
        this.value = value;
    }

    public final String schemeIdUri;
    public final String value;
}
