package com.ixmefen.android;

import com.ixmefen.android.dependencies.ConsentType;

/**
 * The visitor's consent, as the app sets and reads it.
 */
public interface ConsentApi extends NullObject {
    ConsentType getConsent();

    void setConsent(ConsentType consentType);

    void optIn();

    void optOut();

    void anonymous();
}
