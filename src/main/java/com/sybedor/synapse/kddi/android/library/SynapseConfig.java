package com.sybedor.synapse.kddi.android.library;

/**
 * Process-wide static settings. A value stays until it is set again, and fields are read and
 * written without synchronization.
 */
public final class SynapseConfig {

    /**
     * Logging is off unless enabled, through the Java default of false.
     */
    private static boolean sLogEnabled;
    /**
     * Caching is the only option that defaults to on.
     */
    private static boolean sCacheEnabled = true;
    private static boolean sIsEnglishLocale = false;
    /**
     * Empty until setMenuName is called. A null passed there is returned as null.
     */
    private static String sMenuName = "";
    /**
     * Empty until setPlayAdvertisingId is called.
     */
    private static String sPlayAdvertisingId = "";
    private static boolean sIsPlayLimitAdTrackingEnabled = false;
    private static boolean sIsDmpTargetingEnabled = false;
    private static boolean sIsDebugMode = false;

    private SynapseConfig() {
        // hidden
    }

    /**
     * Sets menu name.
     *
     * @param menuName menu name
     */
    public static void setMenuName(final String menuName) {
        SynapseConfig.sMenuName = menuName;
    }

    /**
     * Enables/disables caching.
     * Defaults to true.
     *
     * @param enabled Flag for enabling the caches, true to enable, false to disable.
     */
    public static void setCacheEnabled(final boolean enabled) {
        sCacheEnabled = enabled;
    }

    /**
     * Sets locale to English or not.
     * Defaults to false.
     *
     * @param locale true for English, false otherwise.
     */
    public static void setEnglishLocale(final boolean locale) {
        sIsEnglishLocale = locale;
    }

    /**
     * Enables/disables DMP targeting.
     * Defaults to false.
     *
     * @param targeted Flag for enabling/disabling DMP targeting, true to enable, false to disable.
     */
    public static void setDmpTargetingEnabled(final boolean targeted) {
        sIsDmpTargetingEnabled = targeted;
    }

    /**
     * Sets logger enabled.
     * By default, logger is disabled.
     *
     * @param logEnabled Flag for enabling/disabling logger, true to enable, false to disable.
     */
    public static void setLogEnabled(final boolean logEnabled) {
        sLogEnabled = logEnabled;
    }

    /**
     * Sets debug mode.
     * By default, debug mode is disabled.
     *
     * @param debugMode Flag for enabling/disabling debug mode, true to enable, false to disable.
     */
    public static void setDebugMode(final boolean debugMode) {
        sIsDebugMode = debugMode;
    }

    /**
     * Sets the Play Advertising ID and whether limit ad tracking is enabled.
     *
     * @param playAdvertisingId The Advertising ID.
     * @param isPlayLimitAdTrackingEnabled Flag indicating whether limit ad tracking is enabled.
     */
    public static void setPlayAdvertisingId(final String playAdvertisingId, final boolean isPlayLimitAdTrackingEnabled) {
        // The ID and the limit-ad-tracking flag are always replaced together.
        SynapseConfig.sPlayAdvertisingId = playAdvertisingId;
        SynapseConfig.sIsPlayLimitAdTrackingEnabled = isPlayLimitAdTrackingEnabled;
    }

    public static boolean isLogEnabled() {
        return sLogEnabled;
    }

    public static boolean isCacheEnabled() {
        return sCacheEnabled;
    }

    public static boolean isEnglishLocale() {
        return sIsEnglishLocale;
    }

    public static String getMenuName() {
        return sMenuName;
    }

    public static String getPlayAdvertisingId(){
        return sPlayAdvertisingId;
    }

    public static boolean isPlayLimitAdTrackingEnabled() {
        return sIsPlayLimitAdTrackingEnabled;
    }

    public static boolean isDmpTargetingEnabled() {
        return sIsDmpTargetingEnabled;
    }

    public static boolean isDebugMode() {
        return sIsDebugMode;
    }

}
