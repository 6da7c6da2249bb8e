/*
 * Replaces NativeApi's native methods in Robolectric with Java bodies, keeping refresh tokens per
 * client id and one secure string in static fields shared by every instance and test.
 * getAuthTokenNative and refreshAuthTokenNative build a grant form and hand it to exchange.
 * exchange posts the form to the provider's token path, parses the JSON reply and keeps the
 * returned refresh token. A refresh therefore needs an earlier successful exchange for that client
 * id, and reset separates tests.
 */
package auid;

import com.lanretix.android.lola.secure.ImportParam;
import com.lanretix.android.lola.secure.RequestObjectParam;
import com.lanretix.android.lola.secure.TokenRequestParam;
import com.lanretix.android.lola.secure.TokenResponse;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the LOLa native library behind NativeApi (libLOLa can't be had here): the native
 * methods are shadowed with plain Java. Application checks and the carrier lookup pass, no request
 * object is made (the authorization request goes without one), and the token store keeps the
 * refresh token per client id in memory. Codes and refresh tokens are exchanged at the token
 * endpoint of the au ID provider stand-in ({@link AuIdProvider}, system property
 * {@code auid.provider.url}); its refusals come back as exceptions, as the library's errors do.
 * Nothing the real library hides is decoded or imitated.
 */
@Implements(className = "com.lanretix.android.lola.secure.NativeApi")
public class ShadowNativeApi {
    /**
     * Keyed by client id; as a ConcurrentHashMap it takes no null values, so a 200 reply lacking
     * refresh_token makes the put in exchange throw NullPointerException.
     */
    private static final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    /**
     * Matches each "key": value pair anywhere in the text, with nested objects flattened. Group 1
     * is the key, group 3 a quoted string's contents with escapes left as written, and group 4 an
     * optionally negative run of digits. For example {"error":"invalid_grant","expires_in":3600}
     * yields error=invalid_grant and expires_in=3600; true, false and null are skipped.
     */
    private static final Pattern FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|(-?\\d+))");
    private static volatile String secureString = "";

    /** Forgets every kept refresh token (a fresh install). */
    public static void reset() {
        refreshTokens.clear();
        secureString = "";
    }

    @Implementation
    protected boolean verifyApplicationNative(String userAgent) {
        return true;
    }

    @Implementation
    protected void getMdnByIPNative(String clientID, String userAgent, Object activity) {
    }

    @Implementation
    protected String createRequestObjectNative(String clientID, String userAgent, RequestObjectParam param, int verifyType) {
        return "";
    }

    @Implementation
    protected String getSecureStringNative() {
        return secureString;
    }

    @Implementation
    protected void storeSecureStringNative(String value) {
        secureString = value;
    }

    @Implementation
    protected TokenResponse getAuthTokenNative(String clientID, String userAgent, TokenRequestParam param) {
        Map<String, String> form = new LinkedHashMap<>();
        // This is an authorization-code grant carrying the PKCE code verifier and redirect URI;
        // the LinkedHashMap keeps the fields in the order they are put.
        form.put("grant_type", "authorization_code");
        form.put("code", param.code);
        form.put("code_verifier", param.codeVerifier);
        form.put("redirect_uri", param.redirectUri);
        form.put("client_id", clientID);
        return exchange(clientID, userAgent, form);
    }

    @Implementation
    protected TokenResponse refreshAuthTokenNative(String clientID, String userAgent) {
        String refreshToken = refreshTokens.get(clientID);
        // With no token kept for this client, as before any code exchange or after reset, the
        // refresh fails before any request is sent.
        if (refreshToken == null) {
            throw new IllegalStateException("no refresh token kept");
        }
        Map<String, String> form = new LinkedHashMap<>();
        form.put("grant_type", "refresh_token");
        form.put("refresh_token", refreshToken);
        form.put("client_id", clientID);
        return exchange(clientID, userAgent, form);
    }

    @Implementation
    protected boolean hasRefreshTokenNative(String clientID) {
        return refreshTokens.containsKey(clientID);
    }

    @Implementation
    protected void clearCachedMdnNative() {
    }

    @Implementation
    protected TokenResponse migrateFromASTNative(String clientID, String userAgent, ImportParam importParam) {
        throw new IllegalStateException("importing tokens from AST is not part of the stand-in");
    }

    private static TokenResponse exchange(String clientID, String userAgent, Map<String, String> form) {
        // The base URL is read on every exchange, so the property only has to be set before the
        // first token call.
        String base = System.getProperty(AuIdProvider.SETTING);
        if (base == null) {
            throw new IllegalStateException("no au ID provider (system property " + AuIdProvider.SETTING + ")");
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(base + AuIdProvider.TOKEN_PATH).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.setRequestProperty("User-Agent", userAgent);
            try (OutputStream out = c.getOutputStream()) {
                out.write(AuIdProvider.form(form).getBytes(StandardCharsets.UTF_8));
            }
            int status = c.getResponseCode();
            // HttpURLConnection throws from getInputStream for error statuses, so bodies at 400
            // and above come from the error stream, which may be null.
            String body = read(status < 400 ? c.getInputStream() : c.getErrorStream());
            Map<String, String> json = fields(body);
            if (status != 200) {
                // An invalid_grant refusal of a refresh drops the kept token, so
                // hasRefreshTokenNative turns false; a missing error or error_description shows as
                // null in the message.
                if ("refresh_token".equals(form.get("grant_type")) && "invalid_grant".equals(json.get("error"))) {
                    refreshTokens.remove(clientID);
                }
                throw new IllegalStateException(json.get("error") + ": " + json.get("error_description"));
            }
            // On success the kept token is replaced by the one just issued, and a missing
            // expires_in makes Long.parseLong throw.
            refreshTokens.put(clientID, json.get("refresh_token"));
            return new TokenResponse(json.get("access_token"), json.get("id_token"),
                    Long.parseLong(json.get("expires_in")), json.get("auone_token"), json.get("auone_url"));
        } catch (IOException e) {
            throw new IllegalStateException("au ID provider not reachable: " + e.getMessage(), e);
        }
    }

    private static String read(InputStream in) throws IOException {
        // A null stream, as getErrorStream gives when there is no body, reads as an empty body.
        if (in == null) {
            return "";
        }
        try (InputStream s = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            s.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    private static Map<String, String> fields(String json) {
        Map<String, String> map = new LinkedHashMap<>();
        Matcher m = FIELD.matcher(json);
        while (m.find()) {
            map.put(m.group(1), m.group(3) != null ? m.group(3) : m.group(4));
        }
        return map;
    }
}
