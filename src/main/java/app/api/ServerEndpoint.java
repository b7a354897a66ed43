/*
 * Builds each environment's service addresses by appending fixed path segments to one base URL. It
 * also precomputes a Base64 header from a client id and secret. Everything is computed once, when
 * the enum constants are created, and every field is final.
 */
package app.api;

import android.util.Base64;

import com.weldaza.fma.BuildConfig;

/**
 * The backend environments. Every address is derived from {@link BuildConfig#BACKEND_URL}.
 */
public enum ServerEndpoint {
    PRODUCTION(BuildConfig.BACKEND_URL, "foylife-android", "foylife-secret", "foylife-v3-key"),
    DEVELOPMENT(BuildConfig.BACKEND_URL, "foylife-android", "foylife-secret", "foylife-v3-key");

    public final String connectServer;
    public final String connect;
    public final String api;
    public final String auth;
    public final String soap;
    public final String engage;
    public final String baseHeader;
    public final String v3ApiKey;

    ServerEndpoint(String baseUrl, String clientId, String clientSecret, String v3ApiKey) {
        // The segments are appended directly, so baseUrl must end with "/"; a base ending in "/"
        // gives base + "api/", and so on.
        this.connectServer = baseUrl + "connect/";
        this.connect = baseUrl + "connect/";
        this.api = baseUrl + "api/";
        this.auth = baseUrl + "auth/";
        this.soap = baseUrl + "soap/";
        this.engage = baseUrl + "engage/";
        // The string "id:secret" is encoded with NO_WRAP so it stays on one line and can go into a
        // header unchanged. getBytes() uses the platform default charset.
        this.baseHeader = Base64.encodeToString((clientId + ":" + clientSecret).getBytes(), Base64.NO_WRAP);
        this.v3ApiKey = v3ApiKey;
    }
}
