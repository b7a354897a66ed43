package sdk.pendo.io.cache;

import java.util.List;

import org.json.JSONObject;

import sdk.pendo.io.logging.InsertLogger;

/**
 * Hands the batched events on. There is no Pendo endpoint here: a batch is logged, nothing is sent.
 */
final class EventSender {
    private static final EventSender instance = new EventSender();

    private EventSender() {
    }

    static EventSender getInstance() {
        return instance;
    }

    void send(List<JSONObject> events, boolean inBackground) {
        InsertLogger.d("Sending " + events.size() + " events" + (inBackground ? " in background" : ""));
    }
}
