/*
 * Implements LOLaApi by forwarding each call to a private native method, adding the clientID and
 * userAgent fixed at construction where the native call takes them. Secure-string storage and
 * cached-MDN clearing are forwarded with neither value, and application verification with only
 * userAgent. getClientID is answered in Java from the stored field. Token operations return the
 * TokenResponse produced by the native call.
 */
package com.lanretix.android.lola.secure;

import androidx.annotation.NonNull;

import com.lanretix.android.lola.secure.exception.InvalidParameterException;

class NativeApi implements LOLaApi {
	private final String clientID;
	private final String userAgent;

	public NativeApi(@NonNull String clientID, @NonNull String userAgent) {
        // The @NonNull annotations are not enforced at runtime, so nulls are rejected here with
        // InvalidParameterException before they can reach any native call.
        if (clientID == null || userAgent == null) {
            throw new InvalidParameterException("clientID and userAgent must not be null");
        }
		this.clientID = clientID;
		this.userAgent = userAgent;
	}

	@Override
	public void clearCache() {
	}

	@Override
	public void clearCachedMdn() {
		clearCachedMdnNative();
	}

	@NonNull
	@Override
	public String createRequestObject(@NonNull RequestObjectParam requestObjectParam, int verifyType) {
		return createRequestObjectNative(clientID, userAgent, requestObjectParam, verifyType);
	}

	@NonNull
	@Override
	public TokenResponse getAuthToken(@NonNull TokenRequestParam param) {
		return getAuthTokenNative(clientID, userAgent, param);
	}

	@NonNull
	@Override
	public String getClientID() {
		return clientID;
	}

	@Override
	public void getMdnByIP(Object activity) {
		// The activity is typed Object and passed unchanged to native code together with both
		// stored identifiers.
		getMdnByIPNative(clientID, userAgent, activity);
	}

	@NonNull
	@Override
	public String getSecureString() {
		return getSecureStringNative();
	}

	@Override
	public boolean hasRefreshToken() {
		// Only clientID is passed, so the answer is tied to this client.
		return hasRefreshTokenNative(clientID);
	}

	@NonNull
	@Override
	public TokenResponse importTokenFromAST(@NonNull ImportParam param) {
		// Import goes through the migration native call with the whole ImportParam, so both the
		// token string and its type tag reach native code.
		return migrateFromASTNative(clientID, userAgent, param);
	}

	@NonNull
	@Override
	public TokenResponse refreshAuthToken() {
		return refreshAuthTokenNative(clientID, userAgent);
	}

	@Override
	public void storeSecureString(@NonNull String secureString) {
		storeSecureStringNative(secureString);
	}

	@Override
	public void verifyApplication() {
		verifyApplicationNative(userAgent);
	}

	// Native methods.
	private native boolean verifyApplicationNative(String userAgent);
	private native void getMdnByIPNative(String clientID, String userAgent, Object activity);
	@NonNull
	private native String createRequestObjectNative(String clientID, String userAgent,
													RequestObjectParam requestObjectParam, int verifyType);
	@NonNull
	private native String getSecureStringNative();
	private native void storeSecureStringNative(String secureString);
	@NonNull
	private native TokenResponse getAuthTokenNative(String clientID, String userAgent, TokenRequestParam param);
	@NonNull
	private native TokenResponse refreshAuthTokenNative(String clientID, String userAgent);
	private native boolean hasRefreshTokenNative(String clientID);
	private native void clearCachedMdnNative();
	@NonNull
	private native TokenResponse migrateFromASTNative(String clientID, String userAgent, ImportParam importParam);
}
