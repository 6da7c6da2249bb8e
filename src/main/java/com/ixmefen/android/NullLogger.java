package com.ixmefen.android;

/**
 * The logger in use until the app sets one: logs nothing and says so.
 */
public class NullLogger extends Logger {
    @Override
    public boolean isLoggingEnabled() {
        return false;
    }
}
