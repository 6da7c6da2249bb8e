package com.ixmefen.android.dependencies;

/**
 * A value with a description shown outside the app.
 */
public interface ExternalDescription {
    String getDescription();
}
