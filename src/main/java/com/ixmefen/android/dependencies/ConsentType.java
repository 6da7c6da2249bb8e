package com.ixmefen.android.dependencies;

import androidx.annotation.Nullable;

public enum ConsentType implements ExternalDescription {

    /** Full consent to collect PII. */
    OPT_IN("optedIn", "Opted in"),

    /** No PII is collected. */
    OPT_OUT("optedOut", "Opted out"),

    /**
     * Neither opt-in nor opt-out, so PII is not allowed for this value.
     */
    PARTIAL_OPT_OUT("anonymous", "Anonymous");

    private final String p3pCookieValue;
    private final String displayName;

    private ConsentType(final String p3pCookieValue, final String displayName) {
        this.p3pCookieValue = p3pCookieValue;
        this.displayName = displayName;
    }

    public String getP3pCookieValue() {
        return this.p3pCookieValue;
    }

    /**
     * @param p3pCookieValue the cookie value, may be <code>null</code>
     */
    public static ConsentType fromP3pCookieValue(final String p3pCookieValue, final ConsentType defaultConsentType) {
        // Null or unmatched cookie values fall through to the checks below.
        for(final ConsentType consentType : ConsentType.values()) {
            if(ObjectUtils.safeEquals(consentType.p3pCookieValue, p3pCookieValue)) {
                return consentType;
            }
        }
        // "completeOptOut" matches no constant's cookie value but is still read as OPT_OUT. Any
        // other unmatched value, null included, yields the default.
        if ("completeOptOut".equals(p3pCookieValue))
            return OPT_OUT;
        return defaultConsentType;
    }

    /**
     * @param dntHttpHeaderValue either <code>1</code> for Do Not Track enabled, <code>0</code> for disabled, or <code>null</code> if not present
     */
    public static ConsentType fromDntHttpHeaderValue(@Nullable final String dntHttpHeaderValue, final ConsentType defaultConsentType) {
        // An absent header yields the default. Exactly "1" yields OPT_OUT; any other present
        // value, such as "0" or "yes", yields OPT_IN.
        return
            dntHttpHeaderValue == null ?
                defaultConsentType :
                (
                    ObjectUtils.safeEquals("1", dntHttpHeaderValue) ?
                    ConsentType.OPT_OUT :
                    ConsentType.OPT_IN
                );
    }

    /** {@code true} iff {@link #OPT_IN}. */
    public boolean isOptIn() {
        return this == ConsentType.OPT_IN;
    }

    /** {@code true} iff {@link #OPT_OUT}. */
    public boolean isOptOut() {
        return this == ConsentType.OPT_OUT;
    }

    /** {@code true} iff {@link #isOptIn()}. */
    public boolean isPersonallyIdentifiableInformationAllowed() {
        return this.isOptIn();
    }

    /** {@code true} iff {@link #PARTIAL_OPT_OUT}. */
    public boolean isAnonymous() {
        return this == ConsentType.PARTIAL_OPT_OUT;
    }

    @Override
    public String getDescription() {
        return this.displayName;
    }
}
