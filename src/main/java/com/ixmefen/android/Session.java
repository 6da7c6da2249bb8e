/*
 * Immutable session identity (session, CSA and licence numbers, ids and keys), configuration flags
 * and exception rules. It also holds one mutable atomic counter that hands out in-page event
 * indexes. The constructor seeds that counter from the protocol version, copies the rules array
 * and derives the PII flag from configFlags. getNextIndex refuses to run unless both numbers are
 * positive. There are two JSON forms: toJsonString with numeric fields and rules, and
 * getAppBridgeSessionInformationString with numbers as strings and no flags or rules.
 */
package com.ixmefen.android;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixmefen.android.dependencies.AppCommsProtocolVersion;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"WeakerAccess", "AtomicFieldUpdaterNotStaticFinal"})
public class Session {

    private final boolean          isDeviceTrackingPermitted;
    private final long             csaNumber;
    private final long             sessionNumber;
    private final String           licenceNumber;
    private final String           databaseId;
    private final String           realTimeId;
    private final long             configFlags;
    private final String           sessionKey;
    private final String           pageInstanceKey;
    private final boolean          isSseSupported;
    private final boolean          isPersonallyIdentifiableInformationAllowed;
    // Starts at 3, but the constructor always overwrites it with the protocol version's starting
    // index.
    private final AtomicInteger    nextIndexRef = new AtomicInteger(3);
    private final ExceptionRule[]  exceptionRules;

    public Session(@NonNull final AppCommsProtocolVersion appCommsProtocolVersion, final boolean isDeviceTrackingPermitted, final long sessionNumber, final long csaNumber, final String licenceId,
                   final String databaseId, final String realTimeId, final String sessionKey,
                   final String pageInstanceKey, final boolean zombieTab, final long configFlags,
                   final boolean isSseSupported, @NonNull final ExceptionRule... exceptionRules) {
        super();
        this.isDeviceTrackingPermitted = isDeviceTrackingPermitted;
        this.csaNumber                 = csaNumber;
        this.sessionNumber             = sessionNumber;
        this.licenceNumber             = licenceId;
        this.databaseId                = databaseId;
        this.realTimeId                = realTimeId;
        this.configFlags               = configFlags;
        this.sessionKey                = sessionKey;
        this.pageInstanceKey           = pageInstanceKey;
        this.isSseSupported            = isSseSupported;
        // The array is copied, so later changes to the caller's array don't affect this session,
        // though the rule objects are shared; with no rules given, varargs yields an empty array.
        this.exceptionRules            = exceptionRules.clone();
        // True only when the 0x8000000000L bit (bit 39) is set in configFlags; other bits don't
        // matter.
        this.isPersonallyIdentifiableInformationAllowed = ((configFlags & 0x8000000000L) == 0x8000000000L);
        this.nextIndexRef.set(appCommsProtocolVersion.getStartingInPageEventIndex(zombieTab));
    }

    @NonNull
    public static Session createNullSession() {
        // All numbers are zero and all ids null, so isNull is true, isValid is false, getNextIndex
        // throws, and every isCollectionEnabled test with a nonzero flag is false.
        return new Session(AppCommsProtocolVersion.getLatest(), true, 0, 0, null, null, null, null, null, false, 0, false);
    }

    @Override
    public boolean equals(@Nullable final Object object) {

        if (object == null) {
            return false;
        }

        // Exact class comparison, so a subclass instance never equals a Session.
        if (object.getClass() != this.getClass()) {
            return false;
        }

        final Session other = (Session) object;

        // Unlike equalsIgnoreIndex, two sessions whose counters currently differ are unequal.
        if (this.nextIndexRef.get() != other.nextIndexRef.get()) {
            return false;
        }

        return this.equalsIgnoreIndex(other);
    }

    // Compares session and CSA numbers, licence, real-time id, session key, page instance key and
    // configFlags; databaseId, the SSE and tracking flags and the exception rules are not
    // compared.
    public boolean equalsIgnoreIndex(@NonNull final Session other) {

        if (this.sessionNumber != other.sessionNumber) {
            return false;
        }

        if (this.csaNumber != other.csaNumber) {
            return false;
        }

        if (!Utils.safeEquals(this.licenceNumber, other.licenceNumber)) {
            return false;
        }

        if (!Utils.safeEquals(this.realTimeId, other.realTimeId)) {
            return false;
        }

        if (!Utils.safeEquals(this.sessionKey, other.sessionKey)) {
            return false;
        }

        if (!Utils.safeEquals(this.pageInstanceKey, other.pageInstanceKey)) {
            return false;
        }

        //noinspection RedundantIfStatement
        if (this.configFlags != other.configFlags) {
            return false;
        }

        return true;
    }

    @NonNull
    public String getAppBridgeSessionInformationString() throws JSONException {

        final JSONObject sessionInformationJson = new JSONObject();
        // Numbers are written as strings here, unlike toJsonString, and configFlags and exception
        // rules are left out.
        sessionInformationJson.put("sessionNumber", String.valueOf(this.sessionNumber));
        sessionInformationJson.put("csaNumber", String.valueOf(this.csaNumber));
        sessionInformationJson.put("licenceId", this.licenceNumber);
        sessionInformationJson.put("databaseId", this.databaseId);
        sessionInformationJson.put("realTimeId", this.realTimeId);
        sessionInformationJson.put("sessionKey", this.sessionKey);
        sessionInformationJson.put("pageInstanceKey", this.pageInstanceKey);

        return sessionInformationJson.toString();
    }

    public long getConfigFlags() {
        return this.configFlags;
    }

    public long getCsaNumber() {
        return this.csaNumber;
    }

    public String getDatabaseId() {
        return this.databaseId;
    }

    @Nullable
    public ExceptionRule getExceptionRule(final CharSequence pageName, final CharSequence pageId) {

        // Rules are tried in array order and the first match wins, so rule order decides which one
        // applies when several match; null when none do.
        for (ExceptionRule rule : this.exceptionRules) {
            if (rule.matches(pageName, pageId)) {
                return rule;
            }
        }

        return null;
    }

    public String getLicenceNumber() {
        return this.licenceNumber;
    }

    public int getNextIndex() {

        // Rejects sessions without positive numbers, such as createNullSession's zeros.
        if (this.sessionNumber <= 0 || this.csaNumber <= 0) {
            throw new IllegalStateException("Cannot retrieve next index when the session context is invalid with a session or csa number <= 0");
        }

        // Returns the current value and then adds one, atomically, so concurrent callers get
        // distinct indexes: from a start of 3 the calls return 3, 4, 5.
        return this.nextIndexRef.getAndIncrement();
    }

    public String getPageInstanceKey() {
        return this.pageInstanceKey;
    }

    public String getRealTimeId() {
        return this.realTimeId;
    }

    public String getSessionKey() {
        return this.sessionKey;
    }

    public long getSessionNumber() {
        return this.sessionNumber;
    }

    @Override
    public int hashCode() {

        // Note: truncates the long session number to an int.
        return (int) (this.sessionNumber);
    }

    public boolean isCollectionEnabled(final long featureFlag) {
        // Every bit of featureFlag must be set: flags 0b0110 with feature 0b0010 gives true, with
        // 0b1010 false; a featureFlag of 0 always gives true.
        return (this.getConfigFlags() & featureFlag) == featureFlag;
    }

    public boolean isDeviceTrackingPermitted() {
        return this.isDeviceTrackingPermitted;
    }

    public boolean isNull() {
        // True only when every identity field holds the null-session value, with databaseId not
        // checked; a partly filled session is neither null nor valid.
        return this.sessionNumber == 0 && this.csaNumber == 0 && this.licenceNumber == null && this.realTimeId == null && this.sessionKey == null && this.pageInstanceKey == null;
    }

    public boolean isPersonallyIdentifiableInformationAllowed() {
        return this.isPersonallyIdentifiableInformationAllowed;
    }

    public boolean isSseSupported() {
        return this.isSseSupported;
    }

    public boolean isValid() {
        // Requires positive numbers and a non-null licence, real-time id, session key and page
        // instance key; databaseId may be null.
        return this.sessionNumber > 0 && this.csaNumber > 0 && this.licenceNumber != null && this.realTimeId != null && this.sessionKey != null && this.pageInstanceKey != null;
    }

    @NonNull
    public String toJsonString() throws JSONException {

        final JSONObject sessionJson = new JSONObject();
        sessionJson.put("sessionNumber", this.sessionNumber);
        sessionJson.put("csaNumber", this.csaNumber);
        sessionJson.put("licenceId", this.licenceNumber);
        sessionJson.put("configFlags", this.configFlags);
        sessionJson.put("databaseId", this.databaseId);
        sessionJson.put("realTimeId", this.realTimeId);
        sessionJson.put("sessionKey", this.sessionKey);
        sessionJson.put("pageInstanceKey", this.pageInstanceKey);

        // Each rule goes into the array as a JSON string, not a nested object, so a reader must
        // parse each element again.
        if (this.exceptionRules != null) {

            final JSONArray rulesJson = new JSONArray();

            for (ExceptionRule exceptionRule : this.exceptionRules) {
                rulesJson.put(exceptionRule.toJsonString());
            }

            sessionJson.put("exceptionRules", rulesJson);
        }

        return sessionJson.toString();
    }

    @NonNull
    @Override
    public String toString() {
        return "csaNumber=" + this.csaNumber + "; sessionNumber;=" + this.sessionNumber + "; licenceNumber=" + this.licenceNumber + "; databaseId=" + this.databaseId + "; realTimeId=" + this.realTimeId + "; sessionKey=" + this.sessionKey + "; pageInstanceKey=" + this.pageInstanceKey;
    }
}
