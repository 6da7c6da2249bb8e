package com.ixmefen.android;

/**
 * What a CSA collects for: each use case has its own CSA slot and storage.
 */
public enum UseCase {
    MARKETING,
    LEGITIMATE_INTEREST;

    public boolean isMarketing() {
        return this == MARKETING;
    }

    public boolean isLegitimateInterest() {
        return this == LEGITIMATE_INTEREST;
    }

    /**
     * Personalised content is shown for marketing only; legitimate interest collects without it.
     */
    public boolean isPersonalizationPermitted() {
        return this == MARKETING;
    }
}
