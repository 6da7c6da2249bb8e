/*
 * Declares an empty final class; it holds no fields or methods.
 */
package com.lanretix.android.lola.client.oidc;

public final class OidcDefaults {
}
