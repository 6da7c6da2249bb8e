package com.ixmefen.android.dependencies;

/**
 * Where personalised content comes from: the collector's own content store or an outside address.
 */
public enum ContentSource {
    INTERNAL,
    EXTERNAL
}
