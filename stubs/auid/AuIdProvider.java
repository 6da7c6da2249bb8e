/*
 * Runs an in-memory OpenID Connect code-flow provider on a loopback HTTP server, where a single
 * instance keeps accounts, one-time codes, refresh tokens and access tokens in concurrent maps
 * that last for the whole JVM until reset() clears them. Every request goes through handle, which
 * dispatches by path and method to the sign-in page, authorize or token, and turns any runtime
 * failure into a 500.
 */
package auid;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stands in for the au ID OpenID Connect provider (its authorization page, the connectivity-check
 * file of LOLa and the token endpoint the LOLa native library talks to), which can't be had here.
 * A plain HTTP server on 127.0.0.1: the authorization page signs in one of the accounts a test
 * told it about ({@link #addAccount}) with that account's password, and redirects back with a
 * code; the token endpoint exchanges a code it issued (checking the PKCE verifier and redirect URI)
 * or a refresh token it issued for new tokens. Nothing is answered that it wasn't told or didn't
 * issue itself.
 *
 * <p>{@link #start()} starts it once per JVM and sets the system property {@code auid.provider.url}
 * to its base URL: the app's AuthClient then uses the environment "local" whose authorization and
 * check URLs are on this server, and the native library's stand-in (a Robolectric shadow of
 * NativeApi in the tests) calls {@link #TOKEN_PATH} on it.
 */
public final class AuIdProvider {
    public static final String SETTING = "auid.provider.url";
    public static final String AUTH_PATH = "/net/id/hny_oidc_rt_net/cca";
    public static final String TOKEN_PATH = "/net/id/hny_oidc_rt_net/token";
    public static final String VERSION_PATH = "/res/LOLa/resources/Android/latest_version.json";

    private static AuIdProvider running;

    private final HttpServer http;
    private final String base;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, Grant> codes = new ConcurrentHashMap<>();
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>();

    /** What a code was issued for. */
    private static final class Grant {
        final String account;
        final String clientId;
        final String redirectUri;
        final String codeChallenge;
        final String nonce;

        Grant(String account, String clientId, String redirectUri, String codeChallenge, String nonce) {
            this.account = account;
            this.clientId = clientId;
            this.redirectUri = redirectUri;
            this.codeChallenge = codeChallenge;
            this.nonce = nonce;
        }
    }

    private AuIdProvider() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "auid-provider");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::handle);
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Starts the provider once per JVM, points the app at it and returns its base URL. */
    public static synchronized String start() {
        if (running == null) {
            try {
                running = new AuIdProvider();
            } catch (IOException e) {
                throw new IllegalStateException("au ID provider stand-in did not start", e);
            }
        }
        System.setProperty(SETTING, running.base);
        return running.base;
    }

    /** Forgets every account, code and token. */
    public static synchronized void reset() {
        AuIdProvider p = instance();
        p.passwords.clear();
        p.codes.clear();
        p.refreshTokens.clear();
        p.accessTokens.clear();
    }

    /** Tells the provider about an au ID account that may sign in. */
    public static void addAccount(String auId, String password) {
        instance().passwords.put(auId, password);
    }

    /** Signs the account out everywhere: its refresh tokens stop working. */
    public static void revoke(String auId) {
        instance().refreshTokens.values().removeIf(auId::equals);
    }

    /** Whether the access token was issued by the provider (and to whom), or null. */
    public static String accountOf(String accessToken) {
        return instance().accessTokens.get(accessToken);
    }

    /**
     * What the user does in the browser: opens the authorization URL the app built, signs in with
     * the au ID and password, and gets redirected. Returns the redirect location (the app's
     * redirect URI with code and state, or with error and error_description).
     */
    public static String signInInBrowser(String authorizationUrl, String auId, String password) {
        try {
            URI uri = URI.create(authorizationUrl);
            Map<String, String> query = parse(uri.getRawQuery());
            query.put("au_id", auId);
            query.put("password", password);
            HttpURLConnection c = (HttpURLConnection) new URL(instance().base + AUTH_PATH).openConnection();
            c.setInstanceFollowRedirects(false);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form(query).getBytes(StandardCharsets.UTF_8));
            }
            int status = c.getResponseCode();
            String location = c.getHeaderField("Location");
            c.disconnect();
            if (status != 302 || location == null) {
                throw new IllegalStateException("the authorization page answered " + status);
            }
            return location;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static synchronized AuIdProvider instance() {
        if (running == null) {
            start();
        }
        return running;
    }

    private void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath();
            String method = x.getRequestMethod();
            if (path.equals(VERSION_PATH)) {
                send(x, 200, "application/json", "{\"version\":\"02.01.00\"}");
            } else if (path.equals(AUTH_PATH) && method.equals("GET")) {
                Map<String, String> q = parse(x.getRequestURI().getRawQuery());
                String error = checkRequest(q);
                if (error != null) {
                    send(x, 400, "text/plain", error);
                } else {
                    send(x, 200, "text/html", page(q, ""));
                }
            } else if (path.equals(AUTH_PATH) && method.equals("POST")) {
                authorize(x, parse(read(x)));
            } else if (path.equals(TOKEN_PATH) && method.equals("POST")) {
                token(x, parse(read(x)));
            } else {
                send(x, 404, "text/plain", "not found: " + path);
            }
        } catch (RuntimeException e) {
            send(x, 500, "text/plain", String.valueOf(e));
        } finally {
            x.close();
        }
    }

    private static String checkRequest(Map<String, String> q) {
        if (!"code".equals(q.get("response_type"))) {
            return "unsupported response_type";
        }
        if (isEmpty(q.get("client_id")) || isEmpty(q.get("redirect_uri")) || isEmpty(q.get("state"))) {
            return "client_id, redirect_uri and state are required";
        }
        if (isEmpty(q.get("code_challenge")) || !"S256".equals(q.get("code_challenge_method"))) {
            return "a S256 code_challenge is required";
        }
        return null;
    }

    private void authorize(HttpExchange x, Map<String, String> q) throws IOException {
        String error = checkRequest(q);
        if (error != null) {
            send(x, 400, "text/plain", error);
            return;
        }
        String redirect = q.get("redirect_uri");
        String sep = redirect.contains("?") ? "&" : "?";
        if ("true".equals(q.get("cancel"))) {
            redirect(x, redirect + sep + "error=access_denied&error_description=HNY50002&state=" + enc(q.get("state")));
            return;
        }
        String account = q.get("au_id");
        String expected = account == null ? null : passwords.get(account);
        if (expected == null || !expected.equals(q.get("password"))) {
            send(x, 200, "text/html", page(q, "The au ID or password is incorrect."));
            return;
        }
        String code = randomToken(24);
        // A code is kept until it is exchanged or reset() runs and has no expiry here, unlike the
        // authorization codes of a production provider, which lapse within minutes.
        codes.put(code, new Grant(account, q.get("client_id"), redirect, q.get("code_challenge"), q.get("nonce")));
        redirect(x, redirect + sep + "code=" + enc(code) + "&state=" + enc(q.get("state")));
    }

    private void token(HttpExchange x, Map<String, String> q) throws IOException {
        String grantType = q.get("grant_type");
        String account;
        String nonce = null;
        if ("authorization_code".equals(grantType)) {
            Grant grant = q.get("code") == null ? null : codes.remove(q.get("code"));
            if (grant == null) {
                tokenError(x, "invalid_grant", "unknown or used code");
                return;
            }
            if (!grant.redirectUri.equals(q.get("redirect_uri")) || !grant.clientId.equals(q.get("client_id"))) {
                tokenError(x, "invalid_grant", "redirect_uri or client_id differ from the authorization request");
                return;
            }
            if (q.get("code_verifier") == null || !grant.codeChallenge.equals(challenge(q.get("code_verifier")))) {
                tokenError(x, "invalid_grant", "code_verifier does not match the code_challenge");
                return;
            }
            account = grant.account;
            nonce = grant.nonce;
        } else if ("refresh_token".equals(grantType)) {
            account = q.get("refresh_token") == null ? null : refreshTokens.get(q.get("refresh_token"));
            if (account == null) {
                tokenError(x, "invalid_grant", "refresh token revoked or unknown");
                return;
            }
        } else {
            tokenError(x, "unsupported_grant_type", String.valueOf(grantType));
            return;
        }
        String accessToken = randomToken(32);
        String refreshToken = "refresh_token".equals(grantType) ? q.get("refresh_token") : randomToken(32);
        accessTokens.put(accessToken, account);
        refreshTokens.put(refreshToken, account);
        // The ID token is issued unsigned, with alg none and an empty signature part, unlike that
        // of a production OpenID Connect provider, which carries a signature the client can check.
        String idToken = jwt("{\"iss\":\"" + base + "\",\"sub\":\"" + account + "\",\"aud\":\"" + q.get("client_id")
                + "\",\"exp\":" + (System.currentTimeMillis() / 1000 + 3600)
                + (nonce == null ? "" : ",\"nonce\":\"" + nonce + "\"") + "}");
        // The response says the access token lasts 3600 seconds, but nothing here enforces that:
        // accountOf keeps resolving the token until reset().
        send(x, 200, "application/json", "{\"access_token\":\"" + accessToken + "\",\"token_type\":\"Bearer\","
                + "\"expires_in\":3600,\"refresh_token\":\"" + refreshToken + "\",\"id_token\":\"" + idToken + "\","
                + "\"auone_token\":\"auone-" + account + "-" + randomToken(8) + "\","
                + "\"auone_url\":\"" + base + "/auone/" + enc(account) + "\"}");
    }

    private static void tokenError(HttpExchange x, String error, String description) throws IOException {
        send(x, 400, "application/json", "{\"error\":\"" + error + "\",\"error_description\":\"" + description + "\"}");
    }

    private static String page(Map<String, String> q, String message) {
        StringBuilder hidden = new StringBuilder();
        for (Map.Entry<String, String> e : q.entrySet()) {
            if (!e.getKey().equals("password") && !e.getKey().equals("au_id")) {
                hidden.append("<input type=\"hidden\" name=\"").append(html(e.getKey())).append("\" value=\"")
                        .append(html(e.getValue())).append("\">");
            }
        }
        return "<html><body><h1>au ID</h1><p>" + html(message) + "</p><form method=\"post\" action=\"" + AUTH_PATH + "\">"
                + hidden + "<input name=\"au_id\"><input name=\"password\" type=\"password\">"
                + "<button type=\"submit\">Sign in</button></form></body></html>";
    }

    /** Base64url of the SHA-256 of the verifier (RFC 7636, S256). */
    public static String challenge(String verifier) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.ISO_8859_1));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String randomToken(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    private static String jwt(String claims) {
        Base64.Encoder e = Base64.getUrlEncoder().withoutPadding();
        return e.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + e.encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".";
    }

    private static void redirect(HttpExchange x, String location) throws IOException {
        x.getResponseHeaders().set("Location", location);
        x.sendResponseHeaders(302, -1);
    }

    private static void send(HttpExchange x, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        if (x.getRequestMethod().equals("HEAD")) {
            x.sendResponseHeaders(status, -1);
            return;
        }
        x.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(HttpExchange x) throws IOException {
        try (InputStream in = x.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    /** Parses an application/x-www-form-urlencoded string (a query or a form body). */
    public static Map<String, String> parse(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    /** Encodes a map as an application/x-www-form-urlencoded string. */
    public static String form(Map<String, String> map) {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : map.entrySet()) {
            if (b.length() > 0) {
                b.append('&');
            }
            b.append(enc(e.getKey())).append('=').append(enc(e.getValue() == null ? "" : e.getValue()));
        }
        return b.toString();
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
