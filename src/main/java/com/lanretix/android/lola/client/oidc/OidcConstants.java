/*
 * Declares an empty final class with no fields or methods.
 */
package com.lanretix.android.lola.client.oidc;

public final class OidcConstants {
}
