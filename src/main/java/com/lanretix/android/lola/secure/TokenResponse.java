/*
 * Holds the result of a token call: a required access token, an optional ID token, two optional
 * auone values and a lifetime in seconds. Fields have no setters, so an instance is only read
 * through its getters after construction.
 */
package com.lanretix.android.lola.secure;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TokenResponse {
	@NonNull private String accessToken;
	@Nullable private String idToken;
	private long expiresIn;
	@Nullable private String auoneToken;
	@Nullable private String auoneUrl;

	public TokenResponse(@NonNull String accessToken, @Nullable String idToken,
			long expiresIn, @Nullable String auoneToken, @Nullable String auoneUrl) {
		this.accessToken = accessToken;
		this.idToken = idToken;
		this.expiresIn = expiresIn;
		this.auoneToken = auoneToken;
		this.auoneUrl = auoneUrl;
	}

	@NonNull
	public String getAccessToken() {
		return accessToken;
	}

	@Nullable
	public String getAuoneToken() {
		return auoneToken;
	}

	@Nullable
	public String getAuoneUrl() {
		return auoneUrl;
	}

	public long getExpiresIn() {
		return expiresIn;
	}

	@Nullable
	public String getIdToken() {
		return idToken;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof TokenResponse)) return false;
		TokenResponse newObj = (TokenResponse) obj;
		// The primitive expiresIn is compared first. Each nullable field counts as equal when both
		// sides are null or both strings are equal.
		return expiresIn == newObj.expiresIn &&
				accessToken.equals(newObj.accessToken) &&
				(idToken == null ? newObj.idToken == null : idToken.equals(newObj.idToken)) &&
				(auoneToken == null ? newObj.auoneToken == null : auoneToken.equals(newObj.auoneToken)) &&
				(auoneUrl == null ? newObj.auoneUrl == null : auoneUrl.equals(newObj.auoneUrl));
	}

	@Override
	public String toString() {
		// The lifetime gets a seconds suffix, so expiresIn 3600 prints as expiresIn='3600(sec)'.
		return "TokenResponse{" +
				"accessToken='" + accessToken + '\'' +
				", idToken='" + idToken + '\'' +
				", expiresIn='" + expiresIn + "(sec)" + '\'' +
				", auoneToken='" + auoneToken + '\'' +
				", auoneUrl='" + auoneUrl + '\'' +
				'}';
	}
}
