/*
 * Holds process-wide tracking state: two slots, one for the marketing use case and one for
 * legitimate interest, each holding a started CSA or a shared placeholder, plus atomically held
 * settings such as session timeouts, queue and batch limits and the transmit window. start fills a
 * slot under a lock, after checking the CSA name against both slots. stop, waitForIdle and
 * device-id sharing visit whichever slots are filled. The data, consent and personalization APIs
 * are built once at class load, each passed through wrapApi, and the data API forwards its calls
 * to the filled slots.
 */
package com.ixmefen.android;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixmefen.android.personalization.PersonalizationApi;
import com.ixmefen.android.personalization.PersonalizationCallbackManager;
import com.ixmefen.android.personalization.PersonalizationPrivateApi;

import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Entry point for starting and stopping the CSAs, for system level configuration and for
 * obtaining the data, consent and personalization APIs.
 */
public class Celebrus {

    private static final long DEFAULT_IDLE_SESSION_TIMEOUT_MILLIS = 1000L * 60L * 30L; //  30 min
    private static final long DEFAULT_MAX_SESSION_DURATION_MILLIS = 1000L * 60L * 60L * 3L; //  3 hours
    private static final int DEFAULT_MAX_EVENT_QUEUE_SIZE = 500;
    /**
     * Lower bound enforced by setMaxEventQueueSize; the default of 500 passes it.
     */
    private static final int MIN_EVENT_QUEUE_SIZE = 50;
    private static final int DEFAULT_MAX_EVENT_BATCH_SIZE_IN_BYTES = 100*1024;
    /**
     * Lower bound of 51200 bytes enforced by setMaxEventBatchSizeInBytes; the 102400-byte default
     * passes it.
     */
    private static final int MIN_EVENT_BATCH_SIZE_IN_BYTES = 50*1024;
    private static final long DEFAULT_BATCHED_TRANSMIT_DURATION_MILLIS = 1000L * 60L * 1L; //  1 min
    private static final long DEFAULT_SSE_RECONNECT_MILLIS = 30L * 1000L; // 30 seconds
    private static final long DEFAULT_BACKGROUND_ELAPSED_TIME_BEFORE_SHUTDOWN_MILLIS = 30L * 1000L; // 30 seconds

    /**
     * While this is empty, createServices builds AndroidServices; setServicesFactory installs a
     * replacement factory.
     */
    private static final AtomicReference<ServicesFactory> SERVICES_FACTORY_REF = new AtomicReference<ServicesFactory>();

    /**
     * Set by setLastSectionName, cleared by stop and replayed as a navigate by reinit.
     */
    private static final AtomicReference<CharSequence> lastSectionNameRef = new AtomicReference<CharSequence>();

    /**
     * Starts with a NullLogger, and setLogger turns null into a new NullLogger, so getLogger never
     * returns null and callers log without a null check.
     */
    private static final AtomicReference<Logger> loggerRef = new AtomicReference<Logger>(new NullLogger());

    /**
     * Placeholder held by both CSA slots when nothing is started; code asks the slot's isNonNull()
     * instead of comparing with null.
     */
    private static final CelebrusCsaPrivateApi NULL_CSA_API = ApiNullInstance.create(CelebrusCsaPrivateApi.class);

    // Api singleton reference
    private static final AtomicReference<CelebrusCsaPrivateApi> INSTANCE_REF = new AtomicReference<CelebrusCsaPrivateApi>(NULL_CSA_API);

    /**
     * Slot for the non-marketing use case; start chooses between this and INSTANCE_REF with
     * UseCase.isMarketing().
     */
    private static final AtomicReference<CelebrusCsaPrivateApi> LEGITIMATE_INTEREST_INSTANCE_REF = new AtomicReference<CelebrusCsaPrivateApi>(NULL_CSA_API);

    // other Api singleton references
    private static final ConsentPrivateApi CONSENT_API;
    private static final CelebrusPrivateApi API;

    private static final PersonalizationApi PERSONALISATION_API;

    /**
     * Held in atomics so each getter sees the latest value set from any thread.
     */
    private static final AtomicLong idleSessionExpiryDurationMillisRef = new AtomicLong(DEFAULT_IDLE_SESSION_TIMEOUT_MILLIS);
    private static final AtomicLong maxSessionDurationMillisRef = new AtomicLong(DEFAULT_MAX_SESSION_DURATION_MILLIS);
    private static final AtomicInteger maxEventQueueSizeRef = new AtomicInteger(DEFAULT_MAX_EVENT_QUEUE_SIZE);
    private static final AtomicInteger maxEventBatchSizeInBytes = new AtomicInteger(DEFAULT_MAX_EVENT_BATCH_SIZE_IN_BYTES);
    private static final AtomicLong batchedDataTransmissionFrequencyRef = new AtomicLong(DEFAULT_BATCHED_TRANSMIT_DURATION_MILLIS);
    private static final AtomicLong sseReconnectDurationMillisRef = new AtomicLong(DEFAULT_SSE_RECONNECT_MILLIS);
    /**
     * -1 means no transmission window is open; sendEventsNow stores the current time, and stop,
     * resetDefaults and clearDataTransmissionPermissionWindow put -1 back.
     */
    private static final AtomicLong dataTransmissionWindowStartTimestampMillisRef = new AtomicLong(-1L);
    private static final AtomicLong permittedBackgroundElapsedTimeBeforeShutdownMillisRef =
            new AtomicLong(DEFAULT_BACKGROUND_ELAPSED_TIME_BEFORE_SHUTDOWN_MILLIS);
    /**
     * Starts as an empty array, which getSharedDeviceIdWithWebViewDomains reports as null.
     */
    private static final AtomicReference<String[]> domainListRef = new AtomicReference <String[]>(new String [0]);
    private static final AtomicBoolean appAndWebViewsShareSession = new AtomicBoolean(false);

    static {
        // Runs once at class initialization, after the field initializers above, so the final API
        // fields are set before any static method can hand them out.
        CONSENT_API = wrapApi(new ConsentApiImpl(), ConsentPrivateApi.class);

        API = wrapApi(CelebrusApiDispatcher.create(), CelebrusPrivateApi.class);

        PERSONALISATION_API = wrapApi(new PersonalizationCallbackManager(), PersonalizationPrivateApi.class);
    }

    /**
     * This will return a random positive integer between 1 and 9999. All numbers
     * are padded in front to four figures. e.g. 0987, 0765, 1024
     *
     * @return Padded random number from 0001 to 9999
     */
    @NonNull
    public static String calcLoadBalancerId() {
        // Math.random() is in [0,1), so the product plus 1 lies in [1,10000) and the floor is 1 to
        // 9999; for 0.0986, 985.9 + 1 floors to 986.
        String loadBalancerId = String.valueOf((int) Math.floor((Math.random() * 9999) + 1));

        // Left-pads with zeros to four characters, so 986 becomes "0986" and 7 becomes "0007".
        while (loadBalancerId.length() < 4) {
            loadBalancerId = "0" + loadBalancerId;
        }

        return loadBalancerId;
    }

    /**
     * Clear All HTTP headers that have been set using set HTTP header methods.
     */
    public static void clearAllAdditionalHttpHeaders() {
        Comms.clearAllAdditionalHeaders();
    }

    public static void clearDataTransmissionPermissionWindow() {
        // -1 is the "no window" marker that the other window methods use.
        dataTransmissionWindowStartTimestampMillisRef.set(-1L);
    }

    @NonNull
    public static Services createServices(@NonNull UseCase useCase, Activity activity, Context context,
                                                   boolean appIsInDebugMode,
                                                   String reason) {
        // A factory set through setServicesFactory takes precedence; otherwise AndroidServices is
        // created from the same arguments.
        ServicesFactory factory = SERVICES_FACTORY_REF.get();

        if (factory != null) {
            return factory.createServices(useCase, activity, context, appIsInDebugMode, reason);
        }
        else {
            return new AndroidServices(useCase, activity, context, appIsInDebugMode, reason);
        }
    }

    /**
     * @return the general Api interface object.
     */
    @NonNull
    public static CelebrusApi getApi() {
        return API;
    }

    /**
     * Reads the value set by setBatchedFrequencyDurationMillis.
     */
    public static long getBatchedDataTransmissionDurationMillis() {
        return batchedDataTransmissionFrequencyRef.get();
    }

    /**
     * @return the consent Api interface object.
     */
    @NonNull
    public static ConsentApi getConsentApi() {
        return CONSENT_API;
    }

    /**
     * Returns the marketing slot, which is the placeholder rather than null when no CSA is
     * started.
     */
    public static CelebrusCsaApi getCsaApi() {
        return getCsaPrivateApi();
    }

    public static CelebrusCsaPrivateApi getCsaPrivateApi() {
        return INSTANCE_REF.get();
    }

    public static long getDataTransmissionWindowStartTimestampMillis() {
        return dataTransmissionWindowStartTimestampMillisRef.get();
    }

    public static long getIdleSessionExpiryDurationMillis() {
        return idleSessionExpiryDurationMillisRef.get();
    }

    public static CharSequence getLastSectionName() {
        return lastSectionNameRef.get();
    }

    public static CelebrusCsaApi getLegitimateInterestCsaApi() {
        return getLegitimateInterestCsaPrivateApi();
    }

    public static CelebrusCsaPrivateApi getLegitimateInterestCsaPrivateApi() {
        return LEGITIMATE_INTEREST_INSTANCE_REF.get();
    }

    public static Logger getLogger() {
        return loggerRef.get();
    }

    public static int getMaxEventBatchSizeInBytes() {
        return maxEventBatchSizeInBytes.get();
    }

    public static int getMaxEventQueueSize() {
        // Logs the call and then reads; getMaxEventQueueSize0 reads without logging.
        getLogger().logApiCall( "getMaxEventQueueSize" );
        return getMaxEventQueueSize0();
    }

    public static int getMaxEventQueueSize0() {
        return maxEventQueueSizeRef.get();
    }

    public static long getMaxSessionDurationMillis() {
        return maxSessionDurationMillisRef.get();
    }

    public static long getPermittedBackgroundElapsedTimeBeforeShutdownMillis() {
        return permittedBackgroundElapsedTimeBeforeShutdownMillisRef.get();
    }

    @NonNull
    public static PersonalizationApi getPersonalizationApi() {
        return PERSONALISATION_API;
    }

    @NonNull
    public static PersonalizationPrivateApi getPersonalizationPrivateApi() {
        // The cast relies on PERSONALISATION_API having been wrapped with
        // PersonalizationPrivateApi as its interface in the static block.
        return (PersonalizationPrivateApi) getPersonalizationApi();
    }

    /**
     * @return the private Api interface object.
     */
    @NonNull
    public static CelebrusPrivateApi getPrivateApi() {
        // The cast relies on API having been wrapped with CelebrusPrivateApi as its interface in
        // the static block.
        return (CelebrusPrivateApi) getApi();
    }

    /**
     * @return the private consent Api interface object.
     */
    @NonNull
    public static ConsentPrivateApi getPrivateConsentApi() {
        return CONSENT_API;
    }

    /**
     * Returns list of Web domains that are configured to share device id.
     *
     * @return List of web domains as String[].
     */
    @Nullable
    public static String[] getSharedDeviceIdWithWebViewDomains() {
        String[] domains = domainListRef.get();

        // A null array and an empty one both give null; otherwise a clone is returned, so changes
        // made by the caller don't reach the stored array.
        if (domains == null || domains.length == 0) {
            return null;
        }
        else {
            return domains.clone();
        }
    }

    public static long getSseReconnectDurationMillis() {
        return sseReconnectDurationMillisRef.get();
    }

    public static boolean isAppAndWebViewsShareSession() {
        return appAndWebViewsShareSession.get();
    }

    /**
     * Check if the api is running.
     *
     * @return true if the api is running otherwise false.
     */
    public static boolean isRunning() {
        try {
            // Any failure, including one from logging, is handed to Utils.handleThrowable and
            // reported as not running.
            getLogger().logApiCall( "isRunning" );
            CelebrusCsaPrivateApi celebrusCsaPrivateApi = getCsaPrivateApi();

            // Needs both a started CSA and a running event queue; a started CSA whose queue is not
            // running gives false.
            return celebrusCsaPrivateApi.isNonNull() && celebrusCsaPrivateApi.getEventQueue().isRunning();
        }
        catch (Throwable t) {
            Utils.handleThrowable( t );
            return false; // Fail-Safe
        }
    }

    /**
     * Check if the api is started and initialised.
     *
     * @return true if the api is initialised, otherwise false.
     */
    public static boolean isStarted() {
        // This form checks only the marketing slot.
        return isStarted( UseCase.MARKETING );
    }

    /**
     * Seeds a set with the requested name and then adds the name of each started CSA, skipping
     * placeholders; a failed add means a repeat. It returns false if either started CSA already
     * uses csaName, or if the two started CSAs share a name. Equality follows each CharSequence's
     * own equals and hashCode.
     */
    private static boolean isUniqueCsaName(CharSequence csaName, @NonNull CelebrusCsaPrivateApi... celebrusCsaPrivateApis) {
        final HashSet<CharSequence> csaNames = new HashSet<CharSequence>();

        csaNames.add(csaName);

        for (CelebrusCsaPrivateApi celebrusCsaPrivateApi : celebrusCsaPrivateApis) {
            if (celebrusCsaPrivateApi.isNonNull()) {
                if (!csaNames.add(celebrusCsaPrivateApi.getCsaName())) {
                    return false;
                }
            }
        }

        return true;
    }

    public static void reinit() {
        // Replays the last section name through the dispatching data API; after stop that name is
        // null.
        getApi().sendNavigate(lastSectionNameRef.get());
    }

    public static void removeAdditionalHttpHeader(final String headerKey) {
        Comms.removeAdditionalHeader(headerKey);
    }

    /**
     * Restores the defaults above, a NullLogger, a DefaultIntegrationService, a closed transmit
     * window and cleared consent. The SSE reconnect duration, shared domain list, session-sharing
     * flag, services factory and last section name keep their values.
     */
    public static void resetDefaults() {
        // Runs first, so the setter calls below log to a NullLogger.
        setLogger(null);
        setIdleSessionExpiryDurationMillis(DEFAULT_IDLE_SESSION_TIMEOUT_MILLIS);
        setMaxSessionDurationMillis(DEFAULT_MAX_SESSION_DURATION_MILLIS);
        // 500 and 102400 are at or above the minimums, so these setters don't throw here.
        setMaxEventQueueSize(DEFAULT_MAX_EVENT_QUEUE_SIZE);
        setMaxEventBatchSizeInBytes(DEFAULT_MAX_EVENT_BATCH_SIZE_IN_BYTES);
        setBatchedFrequencyDurationMillis(DEFAULT_BATCHED_TRANSMIT_DURATION_MILLIS);
        Utils.setIntegrationService(new DefaultIntegrationService());
        setPermittedBackgroundElapsedTimeBeforeShutdownMillis(DEFAULT_BACKGROUND_ELAPSED_TIME_BEFORE_SHUTDOWN_MILLIS);
        dataTransmissionWindowStartTimestampMillisRef.set(-1L);
        getPrivateConsentApi().clear();
    }

    public static void sendEventsNow() {
        getLogger().logApiCall( "sendEventsNow" );
        // Opens the window at the current wall-clock time.
        dataTransmissionWindowStartTimestampMillisRef.set(System.currentTimeMillis());
    }

    public static void setAdditionalHttpHeader( final String headerKey,
                                                final String headerValue ) {
        Comms.addAdditionalHeader(headerKey, headerValue);
    }

    public static void setAppAndWebViewsShareSession(boolean share) {
        getLogger().logApiCall("setAppAndWebViewsShareSession", share);
        appAndWebViewsShareSession.set(share);
    }

    public static void setBatchedFrequencyDurationMillis(long batchedFrequencyMillis) {
        getLogger().logApiCall( "setBatchedFrequencyDurationMillis", String.valueOf(batchedFrequencyMillis) );
        batchedDataTransmissionFrequencyRef.set(batchedFrequencyMillis);
    }

    public static void setIdleSessionExpiryDurationMillis(long idleSessionTimeoutMillis) {
        getLogger().logApiCall("setIdleSessionExpiryDurationMillis", idleSessionTimeoutMillis);
        idleSessionExpiryDurationMillisRef.set(idleSessionTimeoutMillis);
    }

    public static void setLastSectionName(CharSequence lastSectionName) {
        Celebrus.lastSectionNameRef.set(lastSectionName);
    }

    public static void setLogger(@Nullable Logger logger) {
        // Replacing null with a NullLogger keeps the non-null rule that every getLogger() call
        // depends on.
        Celebrus.loggerRef.set(logger != null ? logger : new NullLogger());
    }

    public static void setMaxEventBatchSizeInBytes(int maxEventBatchSizeInBytes) {
        // The call is logged before the check, so rejected values are logged too; 40960 is below
        // 51200 and throws.
        getLogger().logApiCall( "setMaxEventBatchSizeInBytes", maxEventBatchSizeInBytes );
        if (maxEventBatchSizeInBytes < MIN_EVENT_BATCH_SIZE_IN_BYTES) {
            throw new IllegalArgumentException("Cannot set max event batch size less than " + MIN_EVENT_BATCH_SIZE_IN_BYTES);
        }
        Celebrus.maxEventBatchSizeInBytes.set(maxEventBatchSizeInBytes);
    }

    public static void setMaxEventQueueSize(int maxEventQueueSize) {
        // Logged before the check; 49 throws, 50 is accepted.
        getLogger().logApiCall( "setMaxEventQueueSize", maxEventQueueSize );
        if (maxEventQueueSize < MIN_EVENT_QUEUE_SIZE) {
            throw new IllegalArgumentException("Cannot set max event queue size less than " + MIN_EVENT_QUEUE_SIZE);
        }
        maxEventQueueSizeRef.set(maxEventQueueSize);
    }

    public static void setMaxSessionDurationMillis(long maxSessionLengthMillis) {
        getLogger().logApiCall("setMaxSessionDurationMillis", maxSessionLengthMillis);
        maxSessionDurationMillisRef.set(maxSessionLengthMillis);
    }

    public static void setPermittedBackgroundElapsedTimeBeforeShutdownMillis(long permittedBackgroundElapsedTimeBeforeShutdownMillis) {
        // Unlike most setters here, this one does not log.
        permittedBackgroundElapsedTimeBeforeShutdownMillisRef.set(permittedBackgroundElapsedTimeBeforeShutdownMillis);
    }

    public static void setServicesFactory(ServicesFactory servicesFactory) {
        Celebrus.SERVICES_FACTORY_REF.set( servicesFactory );
    }

    public static void setSseReconnectDurationMillis(long sseReconnectMillis) {
        getLogger().logApiCall("setSseReconnectDurationMillis", sseReconnectMillis);
        sseReconnectDurationMillisRef.set(sseReconnectMillis);
    }

    /**
     * Allow Device Identifier used in native app interactions (sendNavigate, sendEvent
     * etc.) to be shared with Cookie used in WebView Interactions (in designated subdomains)
     *
     * @param subDomains list of subdomains (comma separated string) where the device id could be shared.
     */
    public static void shareDeviceIdWithWebViewDomains(@Nullable String subDomains) {
        try {
            getLogger().logApiCall("shareDeviceIdWithWebViewDomains", subDomains);

            // A null argument is logged and otherwise ignored, leaving the stored domain list
            // unchanged.
            if (subDomains != null) {
                String[] domains = Utils.getDomains(subDomains);

                shareDeviceIdWithWebViewDomains(domains);
            }
        } catch( Throwable t ) {
            Utils.handleThrowable( t );
        }
    }

    /**
     * Start a CSA for the given use case.
     *
     * @param useCase The use case the CSA is started for.
     * @param communications The communications to use.
     * @param operationalMode The mode which will be operated in.
     * @param csaName The CSA name, which must not be in use by another started CSA.
     * @param configFileName The file to be passed to the configuration parser.
     * @param context The Android context the CSA is being started for.
     */
    public static void start( @NonNull UseCase useCase,
                              Communications communications,
                              OperationalMode operationalMode,
                              CharSequence csaName,
                              @NonNull CharSequence configFileName,
                              Context context,
                              boolean appIsInDebugMode,
                              boolean sessionIdentificationFeatureEnabledFromMobileConfig,
                              String reason ) {
        // Context form: passes a null Activity to the private start.
        start( useCase, communications, operationalMode, csaName, configFileName, null, context, appIsInDebugMode, sessionIdentificationFeatureEnabledFromMobileConfig, reason );
    }

    /**
     * Stop the API.
     *
     * @param clearDatabase passed on to each started CSA when it is stopped.
     */
    public static void stop(boolean clearDatabase) {
        // Cleared before the try, so this happens even if stopping a CSA throws.
        lastSectionNameRef.set(null);

        try {
            getLogger().logApiCall( "stop", clearDatabase );

            CelebrusCsaPrivateApi instance = getCsaPrivateApi();
            CelebrusCsaPrivateApi legInstance = getLegitimateInterestCsaPrivateApi();

            if (instance.isNonNull() || legInstance.isNonNull()) {
                if (instance.isNonNull()) {
                    instance.stop(clearDatabase);
                    // compareAndSet empties the slot only if it still holds the instance stopped
                    // here, so a CSA placed there by another thread in the meantime is kept.
                    INSTANCE_REF.compareAndSet(instance, NULL_CSA_API);
                }
                if (legInstance.isNonNull()) {
                    legInstance.stop(clearDatabase);
                    LEGITIMATE_INTEREST_INSTANCE_REF.compareAndSet(legInstance, NULL_CSA_API);
                }
            }
        } catch( Throwable t ) {
            Utils.handleThrowable( t );
        }

        // Runs after the try, so the window is closed even when a stop failed.
        clearDataTransmissionPermissionWindow();
    }

    /**
     * Tidy up the URL.
     *
     * @param url The URL to tidy up.
     * @return The tidied URL.
     */
    @NonNull
    public static CharSequence validateCollectionUrl( @NonNull CharSequence url ) {
        String trimmedUrl = url.toString().trim();
        int urlLength = trimmedUrl.length();

        if ( trimmedUrl.endsWith( "/" ) ) {
            int slashRemovedCount = 0;

            while ( trimmedUrl.endsWith( "/" ) && ( slashRemovedCount < urlLength ) ) {
                trimmedUrl = trimmedUrl.substring( 0, trimmedUrl.length() - 1 );
                slashRemovedCount++;
            }
        }

        urlLength = trimmedUrl.length();

        if ( trimmedUrl.endsWith( "\\" ) ) {
            int slashRemovedCount = 0;

            while ( trimmedUrl.endsWith( "\\" ) && ( slashRemovedCount < urlLength ) ) {
                trimmedUrl = trimmedUrl.substring( 0, ( trimmedUrl.length() - 1 ) );
                slashRemovedCount++;
            }
        }

        // This second trim removes spaces that sat before the stripped run, so "x /" becomes "x".
        trimmedUrl = trimmedUrl.trim();

        return trimmedUrl;
    }

    /**
     * Wait for the CelebrusApi to be in an idle state.
     */
    public static void waitForIdle() {
        try {
            // Waits on the marketing CSA first and then on the legitimate-interest one, one after
            // the other; with neither started it only logs that the API is not initialized.
            CelebrusCsaPrivateApi instance = getCsaPrivateApi();
            CelebrusCsaPrivateApi legInstance = getLegitimateInterestCsaPrivateApi();

            if (instance.isNonNull() || legInstance.isNonNull()) {
                if (instance.isNonNull()) {
                    instance.waitForIdle();
                }
                if (legInstance.isNonNull()) {
                    legInstance.waitForIdle();
                }
            }
            else {
                getLogger().logNotInitialized();
            }
        }
        catch (Throwable t) {
            Utils.handleThrowable( t );
        }
    }

    @NonNull
    private static <T> T wrapApi(T value, Class<?>... apiInterfaces) {
        // The value is wrapped by ApiLogger first and that result by ApiExceptionProtector, so a
        // call enters the protector before the logger and then the value; both wrappers get the
        // same interface list.
        return ApiExceptionProtector.create(ApiLogger.create(value, apiInterfaces), apiInterfaces);
    }

    /**
     * Check if the api is started and initialised.
     *
     * @return true if the api is initialised, otherwise false.
     */
    public static boolean isStarted(@NonNull UseCase up) {
        // Any use case that is not marketing maps to the legitimate-interest slot.
        return up.isMarketing() ? INSTANCE_REF.get().isNonNull() : LEGITIMATE_INTEREST_INSTANCE_REF.get().isNonNull();
    }

    public static void start(@NonNull UseCase useCase,
                             Communications communications,
                             OperationalMode operationalMode,
                             CharSequence csaName,
                             @NonNull CharSequence configFileName,
                             Activity activity,
                             boolean appIsInDebugMode,
                             boolean sessionIdentificationFeatureEnabledFromMobileConfig,
                             String reason) {
        // Activity form: passes a null Context to the private start.
        start( useCase, communications, operationalMode, csaName, configFileName, activity, null, appIsInDebugMode, sessionIdentificationFeatureEnabledFromMobileConfig, reason );
    }

    private static void start( @NonNull UseCase useCase,
                               Communications communications,
                               OperationalMode operationalMode,
                               CharSequence csaName,
                               @NonNull CharSequence configFileName,
                               Activity activity,
                               Context context,
                               boolean appIsInDebugMode,
                               boolean sessionIdentificationFeatureEnabledFromMobileConfig,
                               String reason) {
        try {
            getLogger().logApiCall("start", communications, operationalMode, csaName, configFileName, activity, context, appIsInDebugMode, sessionIdentificationFeatureEnabledFromMobileConfig);

            AtomicReference<CelebrusCsaPrivateApi> ref = (useCase.isMarketing()) ? INSTANCE_REF : LEGITIMATE_INTEREST_INSTANCE_REF;

            // Locks on INSTANCE_REF for both use cases, so the name check and the empty-slot
            // check-and-set run as one step against other start calls.
            synchronized (INSTANCE_REF) {
                CelebrusCsaPrivateApi instance = INSTANCE_REF.get();
                CelebrusCsaPrivateApi legInstance = LEGITIMATE_INTEREST_INSTANCE_REF.get();

                // The name check comes first, so a name clash is reported as
                // IllegalArgumentException even when the slot is also taken.
                if (isUniqueCsaName(csaName, instance, legInstance)) {
                    if (!ref.get().isNonNull()) {
                        // Services are created only after both checks pass, so a rejected start
                        // builds none.
                        ref.set(new CelebrusCsaImpl(communications, operationalMode, createServices(useCase, activity, context, appIsInDebugMode, reason), csaName, configFileName, activity, context, appIsInDebugMode, sessionIdentificationFeatureEnabledFromMobileConfig, reason));
                    }
                    else {
                        throw new IllegalStateException("Cannot start CSA for use case " + useCase + " as CSA is already started");
                    }
                }
                else {
                    throw new IllegalArgumentException("Cannot start CSA for use case " + useCase + " as CSA name " + csaName + " is already in use");
                }
            }
        } catch( Throwable t ) {
            // Both exceptions above end here in Utils.handleThrowable, as do failures from
            // creating the services or the CelebrusCsaImpl.
            Utils.handleThrowable( t );
        }
    }

    /**
     * Allow Device Identifier used in native app interactions (sendNavigate, sendEvent
     * etc.) to be shared with Cookie used in WebView Interactions (in designated subdomains)
     *
     * @param subDomains list of subdomains where the device id could be shared.
     */
    public static void shareDeviceIdWithWebViewDomains(String[] subDomains) {
        try {
            // Stored before it is applied, so the list is kept even when no CSA is started and
            // getSharedDeviceIdWithWebViewDomains can report it.
            domainListRef.set(subDomains);

            // Each call has its own try inside, so a failure for the marketing CSA does not stop
            // the other, and an empty slot returns early.
            shareDeviceIdWithWebViewDomains(getCsaPrivateApi(), subDomains);
            shareDeviceIdWithWebViewDomains(getLegitimateInterestCsaPrivateApi(), subDomains);
        } catch ( Throwable t ) {
            Utils.handleThrowable( t );
        }
    }

    public static void shareDeviceIdWithWebViewDomains(@NonNull CelebrusCsaPrivateApi csaApi, String[] subDomains) {
        try {
            if (!csaApi.isNonNull()) return;

            // Hands the domains and this CSA's unique visitor tracking cookie to
            // Utils.shareDeviceIdWithWebViewDomains.
            Utils.shareDeviceIdWithWebViewDomains(subDomains, csaApi.getUniqueVisitorTrackingCookie());
        } catch ( Throwable t ) {
            Utils.handleThrowable( t );
        }
    }
}
