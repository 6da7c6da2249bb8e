package app.weblink;

import videodetail.Preconditions;

import keys.KeyProvider;

public final class WebViewViewModelKey implements KeyProvider {
	/**
	 * The key is the view model's class name from WebViewViewModelName.
	 */
	public static String getKey() {
		return Preconditions.nonNullProvided(WebViewViewModelName.getName());
	}
}
