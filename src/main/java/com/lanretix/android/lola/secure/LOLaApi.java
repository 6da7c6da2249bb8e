package com.lanretix.android.lola.secure;

import androidx.annotation.NonNull;

/**
 * The LOLa secure API: app verification, request objects, the MDN lookup and the token store,
 * kept by the native library behind NativeApi.
 */
public interface LOLaApi {
	void clearCache();

	void clearCachedMdn();

	@NonNull
	String createRequestObject(@NonNull RequestObjectParam requestObjectParam, int verifyType);

	@NonNull
	TokenResponse getAuthToken(@NonNull TokenRequestParam param);

	@NonNull
	String getClientID();

	void getMdnByIP(Object activity);

	@NonNull
	String getSecureString();

	boolean hasRefreshToken();

	@NonNull
	TokenResponse importTokenFromAST(@NonNull ImportParam param);

	@NonNull
	TokenResponse refreshAuthToken();

	void storeSecureString(@NonNull String secureString);

	void verifyApplication();

	/**
	 * The API for one client, backed by the native library.
	 */
	@NonNull
	static LOLaApi create(@NonNull String clientID, @NonNull String userAgent) {
		return new NativeApi(clientID, userAgent);
	}
}
