/*
 * Anything that can present itself as a JSON event object.
 */
package sdk.pendo.io.cache;

import org.json.JSONObject;

public interface AnalyticsEvent {
    JSONObject toJson();
}
