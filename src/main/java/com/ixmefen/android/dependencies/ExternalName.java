package com.ixmefen.android.dependencies;

/**
 * A value known outside the app by a fixed name.
 */
public interface ExternalName {
    String getName();
}
