/*
 * Event holding a JSON object that starts empty, is passed in, or is taken from a
 * ModelEventBuilder. toJson returns that same object.
 */
package sdk.pendo.io.cache;

import org.json.JSONObject;

public class EventBuilder implements AnalyticsEvent {
    private final JSONObject json;

    EventBuilder() {
        this(new JSONObject());
    }

    EventBuilder(JSONObject json) {
        this.json = json;
    }

    EventBuilder(ModelEventBuilder event) {
        this(event.toJson());
    }

    @Override
    public JSONObject toJson() {
        return json;
    }
}
