/*
 * An immutable holder for the four values carried in an authorization request's signed request
 * object. The fields are public and final, so they are fixed once the object is constructed.
 */
package com.lanretix.android.lola.secure;

import androidx.annotation.NonNull;

/**
 * What a signed request object of an authorization request carries.
 */
public class RequestObjectParam {
	@NonNull public final String redirectUri;
	@NonNull public final String state;
	/**
	 * The PKCE challenge. The matching verifier is sent later in TokenRequestParam.
	 */
	@NonNull public final String codeChallenge;
	@NonNull public final String codeChallengeMethod;

	public RequestObjectParam(@NonNull String redirectUri, @NonNull String state,
			@NonNull String codeChallenge, @NonNull String codeChallengeMethod) {
		this.redirectUri = redirectUri;
		this.state = state;
		this.codeChallenge = codeChallenge;
		this.codeChallengeMethod = codeChallengeMethod;
	}
}
