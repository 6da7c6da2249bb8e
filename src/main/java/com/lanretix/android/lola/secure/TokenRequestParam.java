package com.lanretix.android.lola.secure;

import androidx.annotation.NonNull;

/**
 * The authorization code exchange: the code the redirect brought back, the PKCE verifier of the
 * request and its redirect URI.
 */
public class TokenRequestParam {
	@NonNull public final String code;
	@NonNull public final String codeVerifier;
	@NonNull public final String redirectUri;

	public TokenRequestParam(@NonNull String code, @NonNull String codeVerifier, @NonNull String redirectUri) {
		this.code = code;
		this.codeVerifier = codeVerifier;
		this.redirectUri = redirectUri;
	}
}
