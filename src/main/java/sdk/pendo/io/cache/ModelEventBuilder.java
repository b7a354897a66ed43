/*
 * Builds an event JSON from a guide action, with guideId and type, or from a guide, with guideId
 * only. A failed put is logged instead of thrown, so construction always completes.
 */
package sdk.pendo.io.cache;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.pendo.io.actions.InsertAction;
import sdk.pendo.io.logging.InsertLogger;
import sdk.pendo.io.models.GuideModel;

/**
 * Builds the event of a guide or of one of its actions.
 */
public class ModelEventBuilder implements AnalyticsEvent {
    private final JSONObject json = new JSONObject();

    ModelEventBuilder(InsertAction action) {
        put("guideId", action.getGuideId());
        put("type", action.getType());
    }

    ModelEventBuilder(GuideModel guide) {
        put("guideId", guide.getGuideId());
    }

    private void put(String key, String value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            InsertLogger.e(e, e.getMessage());
        }
    }

    @Override
    public JSONObject toJson() {
        // Returns the live object, so changes made by a caller also appear in this event.
        return json;
    }
}
