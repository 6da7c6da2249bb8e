/*
 * URL tables keyed by environment name. OidcAuthRequest passes authUrls with config.environment to
 * AppMetadata.getServerEnv and extends the URL it gets back with its own query. Values are stored
 * as Object and turned into strings by the caller.
 */
package com.lanretix.android.lola.client.oidc;

import java.util.HashMap;
import java.util.Map;

/**
 * OIDCフローで利用する URL 定数を提供する。
 */
public final class OidcUrls {

	/**
	 * 認証URL（ログイン起点）の環境別設定値。
	 */
	public final static Map<String, Object> authUrls = new HashMap<>();
	static {
		// Each auth URL already carries a query, which is why OidcAuthRequest's parameters start
		// with '&'.
		authUrls.put("release",
				"https://oa.auth.example/net/id/hny_oidc_rt_net/cca?ID=OIDCAcpt");
		authUrls.put("test_k1",
				"https://test.oa.auth.example/net/id/hny_oidc_rt_net/cca?ID=OIDCAcpt");
		authUrls.put("test_k3",
				"https://test.oa.auth.example/net/id/k3_hny_oidc_rt_net/cca?ID=OIDCAcpt");
	}

	/**
	 * 最新バージョン情報のJSONURL（環境別指定）。
	 */
	public final static Map<String, Object> latestVersionUrls = new HashMap<>();
	static {
		latestVersionUrls.put("release",
				"https://ast.auth.example/res/LOLa/resources/Android/latest_version.json");
		latestVersionUrls.put("test_k1",
				"https://test.ast.auth.example/res/LOLa/resources/Android/latest_version.json");
		latestVersionUrls.put("test_k3",
				"https://test.ast.auth.example/res/LOLa/resources/Android/latest_version.json");
	}
}
