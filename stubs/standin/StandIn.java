/*
 * Stand-in: the app's API server and its sign-in (OAuth) service can't be had here. This starts the
 * two small in-memory replacements in this package on this machine: the API on
 * http://localhost:8765 and the OAuth service on https://localhost:8766.
 */
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Starts both stand-in servers once per JVM (class loader) and hands out the shared instance.
 */
public final class StandIn {

    private static StandIn shared;

    private final OAuthStandIn oauth;
    private final ApiStandIn api;

    private StandIn(OAuthStandIn oauth, ApiStandIn api) {
        this.oauth = oauth;
        this.api = api;
    }

    /**
     * Starts the OAuth and API stand-ins on their fixed ports; later calls return the running pair.
     * The OAuth stand-in needs the system property standin.keystore (the PKCS12 file the build makes).
     */
    public static synchronized StandIn start() {
        if (shared == null) {
            try {
                OAuthStandIn oauth = new OAuthStandIn();
                shared = new StandIn(oauth, new ApiStandIn(oauth));
            } catch (IOException e) {
                throw new UncheckedIOException("stand-in servers could not start", e);
            }
        }
        return shared;
    }

    public ApiStandIn getApi() {
        return api;
    }

    public OAuthStandIn getOAuth() {
        return oauth;
    }
}
