/*
 * Puts a value into a JSON object and logs a JSONException instead of throwing it, so callers need
 * no try block.
 */
package sdk.pendo.io.utilities;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.pendo.io.logging.InsertLogger;

public final class JsonUtils {
    private JsonUtils() {
    }

    public static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            InsertLogger.e(e, e.getMessage());
        }
    }
}
