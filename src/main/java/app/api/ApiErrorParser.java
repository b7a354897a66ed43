/*
 * Turns a failed Volley request's response body into an ErrorCodeResponse, and returns null when
 * there is no body to read or it cannot be parsed.
 */
package app.api;

import com.android.volley.VolleyError;
import com.galrelor.android.util.JsonParser;
import com.galrelor.domain.apiModels.ErrorCodeResponse;

import java.nio.charset.StandardCharsets;

public class ApiErrorParser {

    public static ErrorCodeResponse parseErrorCodeResponse(VolleyError error) {
        if (error == null || error.networkResponse == null || error.networkResponse.data == null) {
            return null;
        }
        try {
            // The bytes are decoded as UTF-8 first. Any parser exception is caught, so callers
            // only need to check for null.
            return JsonParser.fromJson(new String(error.networkResponse.data, StandardCharsets.UTF_8), ErrorCodeResponse.class);
        } catch (Exception e) {
            return null;
        }
    }
}
