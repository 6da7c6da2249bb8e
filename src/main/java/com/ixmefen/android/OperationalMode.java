package com.ixmefen.android;

/**
 * LIVE talks to the collector; DRY_RUN sends nothing and answers configuration itself.
 */
public enum OperationalMode {
    LIVE,
    DRY_RUN;

    public boolean isDryRun() {
        return this == DRY_RUN;
    }
}
