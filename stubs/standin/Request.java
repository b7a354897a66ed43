// Stands in for the studio's servers: one request to the stand-in backend, as a handler sees it.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Request {
    public final String method;
    /** The path after the handler's prefix, without a trailing slash. */
    public final String path;
    public final String body;
    public final Studio studio;
    private final HttpExchange exchange;
    private final Map<String, List<String>> query = new LinkedHashMap<>();

    Request(HttpExchange exchange, String path, String body, Studio studio) {
        this.exchange = exchange;
        this.method = exchange.getRequestMethod().toUpperCase(Locale.US);
        this.path = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        this.body = body;
        this.studio = studio;
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = decode(eq < 0 ? pair : pair.substring(0, eq)).toLowerCase(Locale.US);
                query.computeIfAbsent(key, k -> new ArrayList<>()).add(eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
    }

    /**
     * Matches "METHOD a/b/*" against this request (segments case-insensitive, "*" matches one segment).
     * Returns the segments the stars matched, or null when it does not match.
     */
    public String[] match(String method, String pattern) {
        if (!this.method.equals(method)) return null;
        String[] want = pattern.split("/");
        String[] have = path.split("/");
        if (want.length != have.length) return null;
        List<String> stars = new ArrayList<>();
        for (int i = 0; i < want.length; i++) {
            if (want[i].equals("*")) stars.add(decode(have[i]));
            else if (!want[i].equalsIgnoreCase(have[i])) return null;
        }
        return stars.toArray(new String[0]);
    }

    /** The first value of a query parameter (names are case-insensitive), or null. */
    public String param(String name) {
        List<String> values = params(name);
        return values.isEmpty() ? null : values.get(0);
    }

    public List<String> params(String name) {
        List<String> values = query.get(name.toLowerCase(Locale.US));
        return values == null ? Collections.<String>emptyList() : values;
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The body as a JSON object; a form-encoded body is read into one too. */
    public JsonObject json() {
        if (body == null || body.trim().isEmpty()) return new JsonObject();
        if (body.trim().startsWith("{")) return JsonParser.parseString(body).getAsJsonObject();
        JsonObject form = new JsonObject();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.addProperty(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
        return form;
    }

    /** A string member of the JSON body, looked up under any of the given names. */
    public String field(String... names) {
        JsonObject json = json();
        for (String name : names) {
            JsonElement value = json.get(name);
            if (value != null && !value.isJsonNull()) return value.getAsString();
        }
        return null;
    }

    /** The "user:password" pair of a Basic Authorization header, or null. */
    public String basicAuth() {
        String auth = header("Authorization");
        if (auth == null || !auth.startsWith("Basic ")) return null;
        return new String(Base64.getDecoder().decode(auth.substring(6).trim()));
    }

    /** The live token the Bearer Authorization header names, or null. */
    public Studio.Token token() {
        String auth = header("Authorization");
        if (auth == null || !auth.startsWith("Bearer ")) return null;
        return studio.token(auth.substring(7).trim());
    }

    /** The member the Bearer token was issued to, or null (no token, an expired one, or a guest token). */
    public Studio.Member member() {
        Studio.Token token = token();
        return token == null ? null : token.member;
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
