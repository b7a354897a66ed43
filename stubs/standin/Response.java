// Stands in for the studio's servers: what a stand-in handler answers.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

public final class Response {
    public static final Gson GSON = new Gson();

    public final int status;
    public final String contentType;
    public final byte[] body;

    public Response(int status, String contentType, String body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
    }

    public static Response json(Object value) {
        return json(200, value);
    }

    public static Response json(int status, Object value) {
        return new Response(status, "application/json; charset=utf-8", GSON.toJson(value));
    }

    /** No content. */
    public static Response empty() {
        return new Response(204, null, null);
    }

    /** A JSON error body: {"error", "error_description", "Message"}. */
    public static Response error(int status, String error, String description) {
        return json(status, obj("error", error, "error_description", description, "Message", description));
    }

    /** The token service's error body: OAuth's {"error", "error_description"}, and "Message" holding {"error"} as JSON text. */
    public static Response oauthError(int status, String error, String description) {
        return json(status, obj("error", error, "error_description", description, "Message", GSON.toJson(obj("error", error))));
    }

    /** A JSON object from name/value pairs, for building answers in the app's wire names. */
    public static JsonObject obj(Object... pairs) {
        JsonObject json = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) json.add((String) pairs[i], GSON.toJsonTree(pairs[i + 1]));
        return json;
    }

    /** Thrown by a handler or the studio to refuse a request with an HTTP status. */
    public static final class Refusal extends RuntimeException {
        public final int status;

        public Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public static Response error(int status, String message) {
        String error = status == 400 ? "bad_request" : status == 401 ? "unauthorized" : status == 403 ? "forbidden"
                : status == 404 ? "not_found" : status == 409 ? "conflict" : "server_error";
        return error(status, error, message);
    }
}
