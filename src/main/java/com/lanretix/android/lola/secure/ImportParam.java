/*
 * Immutable pair of a token string and a type tag. The two factories each fix one of the two type
 * constants. Equality compares both fields, so one string under the two types gives unequal
 * params.
 */
package com.lanretix.android.lola.secure;

import androidx.annotation.NonNull;

public class ImportParam {
	@NonNull private final String token;
	@NonNull private final String tokenType;

	private static final String TYPE_AUONE_TOKEN = "auone_token";
	private static final String TYPE_AUONE_URL = "auone_url";

	public ImportParam(@NonNull String token, @NonNull String tokenType) {
		this.token = token;
		this.tokenType = tokenType;
	}

	public static ImportParam fromAuOneToken(@NonNull String auoneToken) {
		return new ImportParam(auoneToken, TYPE_AUONE_TOKEN);
	}

	public static ImportParam fromAuOneUrl(@NonNull String auoneUrl) {
		return new ImportParam(auoneUrl, TYPE_AUONE_URL);
	}

	@NonNull
	public String getToken() {
		return token;
	}

	@NonNull
	public String getTokenType() {
		return tokenType;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof ImportParam)) return false;
		ImportParam newObj = (ImportParam) obj;
		// Both fields are non-null by contract, so equals calls them without null checks.
		return token.equals(newObj.token) && tokenType.equals(newObj.tokenType);
	}
}
