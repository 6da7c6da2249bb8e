/*
 * Enumerates the numbered app communication protocol versions. Each constant carries a
 * configuration path and a data path, and the constructor wraps both in slashes. Callers can map a
 * request path back to a version, compare versions by number, and ask which features a version
 * offers. Every feature check is a numeric comparison against a fixed threshold version.
 */
package com.ixmefen.android.dependencies;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public enum AppCommsProtocolVersion {

    V0(0, "JUSZIPVD", "BIXGVFPR"),
    V1(1, "JUSZIPVD", "AHWFUEOQ"),
    V2(2, "JUTAJPVD", "AHWFUEOQ2"),
    V3(3, "v3", "v3"),
    V4(4, "v4", "v4");

    private final int version;

    @NonNull
    private final String configurationHttpRequestPath;

    @NonNull
    private final String dataHttpRequestPath;

    /**
     * Wrapping each segment in slashes makes the lookup match whole path segments only, so v3
     * becomes /v3/ and is not found inside a longer segment.
     */
    private AppCommsProtocolVersion(final int version, final String configPath, final String dataPath) {
        this.version = version;
        this.configurationHttpRequestPath = "/" + configPath + "/";
        this.dataHttpRequestPath = "/" + dataPath + "/";
    }

    @NonNull
    public String getConfigurationHttpRequestPath() {
        return this.configurationHttpRequestPath;
    }

    @NonNull
    public String getDataHttpRequestPath() {
        return this.dataHttpRequestPath;
    }

    /**
     * Checks the constants in declaration order and returns the first whose configuration or data
     * segment appears anywhere in the path, or null if none does. V0 and V1 share a configuration
     * segment, so a path containing it resolves to V0. A path containing /v4/ resolves to V4.
     */
    @Nullable
    public static AppCommsProtocolVersion fromPathInContext(@NonNull final String pathInContext) {
        // look for the version's path segment anywhere in the given path
        for(final AppCommsProtocolVersion version : AppCommsProtocolVersion.values()) {
            // check in both the config and data segments
            if(pathInContext.indexOf(version.configurationHttpRequestPath) != -1) {
                return version;
            } else if(pathInContext.indexOf(version.dataHttpRequestPath) != -1) {
                return version;
            }
        }
        return null;
    }

    @NonNull
    public static AppCommsProtocolVersion getLatest() {
        return AppCommsProtocolVersion.V4;
    }

    public int getVersion() {
        return this.version;
    }

    public boolean isGreaterOrEqualToVersion(@NonNull final AppCommsProtocolVersion version) {
        return this.getVersion() >= version.getVersion();
    }

    /**
     * V0 to V3 return 2 or 3, and V4 returns 3 or 4. Skipping the first page lowers the index by
     * one, and V4 starts one later. The default branch throws only for a constant added without a
     * case.
     */
    public int getStartingInPageEventIndex(boolean skipFirstPage) {
        switch (this) {
            case V0:
            case V1:
            case V2:
            case V3: {
                return (skipFirstPage ? 2 : 3);
            }
            case V4: {
                return (skipFirstPage ? 3 : 4);
            }
            default: {
                throw new IllegalArgumentException("Unhandled version " + this);
            }
        }
    }

    public boolean isPersonalizationSupported() {
        return this.isGreaterOrEqualToVersion(V3);
    }
    public boolean isCsaNameCheckSupported() {
        return this.isGreaterOrEqualToVersion(V2);
    }

    /**
     * True for V0 and for V2 onward, so V1 alone returns false.
     */
    public boolean isByteArrayStreamingSupported() {
        return this.getVersion() == 0 || this.isGreaterOrEqualToVersion(V2);
    }

    public boolean isJsonResponseSupported() {
        return this.isPersonalizationSupported();
    }

    public boolean isLoadPageGenerationSupported() {
        return this.isGreaterOrEqualToVersion(V4);
    }

}
