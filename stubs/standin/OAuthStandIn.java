/*
 * Stand-in for the app's sign-in (OAuth 2) service, which can't be had here: a plain authorization
 * server on https://localhost:8766 that approves every sign-in at once, with its codes and tokens in
 * memory. It serves https (AppAuth talks to a token endpoint only over https) with the key pair that
 * the build makes for this machine, read from the PKCS12 file named by the system property
 * standin.keystore.
 */
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class OAuthStandIn {

    public static final int PORT = 8766;
    public static final String AUTHORIZATION_ENDPOINT = "https://localhost:" + PORT + "/oauth2/authorize";
    public static final String TOKEN_ENDPOINT = "https://localhost:" + PORT + "/oauth2/token";

    /** The password of the PKCS12 file that the build makes (pom.xml, keytool). */
    private static final String KEYSTORE_PASSWORD = "standin";
    private static final long CODE_LIFETIME_MILLIS = 10 * 60 * 1000L;
    private static final long ACCESS_TOKEN_SECONDS = 3600;

    /** What a sign-in was granted for, kept under its code until the code is exchanged. */
    private static final class Grant {
        final String clientId;
        final String redirectUri;
        final String scope;
        final String codeChallenge;
        final String codeChallengeMethod;
        final long issuedAt = System.currentTimeMillis();

        Grant(String clientId, String redirectUri, String scope, String codeChallenge, String codeChallengeMethod) {
            this.clientId = clientId;
            this.redirectUri = redirectUri;
            this.scope = scope;
            this.codeChallenge = codeChallenge;
            this.codeChallengeMethod = codeChallengeMethod;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Grant> codes = new HashMap<>();
    /** Refresh token to the grant it continues. */
    private final Map<String, Grant> refreshTokens = new HashMap<>();
    /** Access token to its expiry time. */
    private final Map<String, Long> accessTokens = new HashMap<>();

    OAuthStandIn() throws IOException {
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.createContext("/oauth2/authorize", this::authorize);
        server.createContext("/oauth2/token", this::token);
        Http.startAsDaemon(server);
    }

    private static SSLContext sslContext() throws IOException {
        String path = System.getProperty("standin.keystore");
        if (path == null) {
            throw new IOException("system property standin.keystore (the PKCS12 key store the build makes) is not set");
        }
        try (InputStream in = new FileInputStream(path)) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, KEYSTORE_PASSWORD.toCharArray());
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, KEYSTORE_PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            // Sets up the TLS classes now, with the security providers of this moment (a test
            // environment may put another provider first later, which the JDK's TLS can't start on).
            context.createSSLEngine();
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException("key store " + path + " is not usable", e);
        }
    }

    /**
     * True for an access token this service issued that has neither expired nor been revoked.
     */
    synchronized boolean isValidAccessToken(String token) {
        Long expiry = accessTokens.get(token);
        return expiry != null && expiry > System.currentTimeMillis();
    }

    /**
     * Revokes every access token issued so far; refresh tokens stay valid, so a client can refresh.
     */
    public synchronized void revokeAccessTokens() {
        accessTokens.clear();
    }

    /**
     * The authorization endpoint: every sign-in is approved at once, and the browser is sent back to
     * the redirect URI with a single-use code and the client's state.
     */
    private void authorize(HttpExchange exchange) throws IOException {
        Map<String, String> query = Http.parseForm(exchange.getRequestURI().getRawQuery());
        String clientId = query.get("client_id");
        String redirectUri = query.get("redirect_uri");
        if (clientId == null || clientId.isEmpty() || redirectUri == null || !URI.create(redirectUri).isAbsolute()) {
            // Without a trustworthy redirect URI the error is shown here, not redirected.
            Http.send(exchange, 400, "text/plain; charset=utf-8",
                    "client_id and an absolute redirect_uri are required".getBytes(StandardCharsets.UTF_8));
            return;
        }

        Map<String, String> answer = new HashMap<>();
        String method = query.get("code_challenge_method");
        if (!"code".equals(query.get("response_type"))) {
            answer.put("error", "unsupported_response_type");
        } else if (method != null && !method.equals("S256") && !method.equals("plain")) {
            answer.put("error", "invalid_request");
        } else {
            String code = newToken();
            synchronized (this) {
                codes.put(code, new Grant(clientId, redirectUri, query.get("scope"),
                        query.get("code_challenge"), method == null ? "plain" : method));
            }
            answer.put("code", code);
        }
        if (query.get("state") != null) {
            answer.put("state", query.get("state"));
        }

        StringBuilder location = new StringBuilder(redirectUri).append(redirectUri.contains("?") ? '&' : '?');
        for (Map.Entry<String, String> entry : answer.entrySet()) {
            location.append(entry.getKey()).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8")).append('&');
        }
        location.setLength(location.length() - 1);
        exchange.getResponseHeaders().set("Location", location.toString());
        Http.send(exchange, 302, "text/plain; charset=utf-8", new byte[0]);
    }

    /**
     * The token endpoint (form POST): grant_type authorization_code (with the code, redirect_uri,
     * client_id and the PKCE verifier when a challenge was given) or refresh_token.
     */
    private void token(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            tokenError(exchange, 405, "invalid_request", "use POST");
            return;
        }
        Map<String, String> form = Http.readForm(exchange);
        String grantType = form.get("grant_type");
        if (!"authorization_code".equals(grantType) && !"refresh_token".equals(grantType)) {
            tokenError(exchange, 400, "unsupported_grant_type", "grant_type " + grantType + " is not supported");
            return;
        }
        Grant grant;
        String refreshToken;
        String accessToken = newToken();
        synchronized (this) {
            if (grantType.equals("authorization_code")) {
                grant = codes.remove(form.get("code"));
                if (grant != null && (System.currentTimeMillis() - grant.issuedAt > CODE_LIFETIME_MILLIS
                        || !grant.redirectUri.equals(form.get("redirect_uri"))
                        || !verifierMatches(grant, form.get("code_verifier")))) {
                    grant = null;
                }
                refreshToken = newToken();
            } else {
                refreshToken = form.get("refresh_token");
                grant = refreshTokens.get(refreshToken);
            }
            if (grant != null && grant.clientId.equals(form.get("client_id"))) {
                refreshTokens.put(refreshToken, grant);
                accessTokens.put(accessToken, System.currentTimeMillis() + ACCESS_TOKEN_SECONDS * 1000);
            } else {
                grant = null;
            }
        }
        if (grant == null) {
            tokenError(exchange, 400, "invalid_grant", "the code or refresh token is unknown, used, expired or not this client's");
            return;
        }

        JsonObject body = new JsonObject();
        body.addProperty("access_token", accessToken);
        body.addProperty("refresh_token", refreshToken);
        body.addProperty("token_type", "Bearer");
        body.addProperty("expires_in", ACCESS_TOKEN_SECONDS);
        if (grant.scope != null) {
            body.addProperty("scope", grant.scope);
        }
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        Http.sendJson(exchange, 200, body);
    }

    private static boolean verifierMatches(Grant grant, String verifier) {
        if (grant.codeChallenge == null) {
            return true;
        }
        if (verifier == null) {
            return false;
        }
        if (grant.codeChallengeMethod.equals("plain")) {
            return grant.codeChallenge.equals(verifier);
        }
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
            return grant.codeChallenge.equals(Base64.getUrlEncoder().withoutPadding().encodeToString(hash));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void tokenError(HttpExchange exchange, int status, String error, String description) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("error", error);
        body.addProperty("error_description", description);
        Http.sendJson(exchange, status, body);
    }

    private String newToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }
}
