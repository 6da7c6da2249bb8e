package com.ixmefen.android;

import androidx.annotation.NonNull;

import com.ixmefen.android.dependencies.ConsentType;

/**
 * Holds the user consent status set via the APIs, also while no CSA is active.
 */
public class ConsentApiImpl implements ConsentApi, ConsentPrivateApi
{
    private ConsentType consent;

    @Override
    public synchronized ConsentType getConsent()
    {
        final CelebrusCsaPrivateApi celebrusCsa = Celebrus.getCsaPrivateApi();

        // Without an active CSA the locally held consent is used
        if( !celebrusCsa.isNonNull() )
        {
            return consent;
        }
        
        return celebrusCsa.getStorage().getConsent();
    }

    @Override
    public boolean isNonNull()
    {
        return true;
    }

    /**
     * A consent set before init takes precedence and is written to storage. Otherwise the stored
     * consent is loaded.
     */
    @Override
    public synchronized void init(@NonNull final Storage storage)
    {
        if( consent != null )
        {
            storage.setConsent(consent);
        }
        else
        {
            consent = storage.getConsent();
        }
    }

    /**
     * Sets null, which a later init treats as unset and replaces with the stored consent.
     */
    @Override
    public void clear()
    {
        setConsent(null);
    }

    @Override
    public void optIn()
    {
        setConsent(ConsentType.OPT_IN);
    }

    @Override
    public void optOut()
    {
        setConsent(ConsentType.OPT_OUT);
    }

    @Override
    public void anonymous()
    {
        setConsent(ConsentType.PARTIAL_OPT_OUT);
    }

    /**
     * The value is always kept locally. With an active CSA it is also stored and Celebrus is
     * reinitialised, all under this object's lock.
     */
    @Override
    public synchronized void setConsent(final ConsentType consentType)
    {
        consent = consentType;

        final CelebrusCsaPrivateApi celebrusCsa = Celebrus.getCsaPrivateApi();
        
        // Without an active CSA the consent is only held locally
        if( !celebrusCsa.isNonNull() )
        {
            return;
        }
        
        final Storage storage = celebrusCsa.getStorage();

        storage.setConsent(consentType);
        Celebrus.reinit();
    }
}
