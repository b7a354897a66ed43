/*
 * Kinds of analytics event, each with the exact string name that getValue returns.
 */
package sdk.pendo.io.cache;

public enum EventType {
    GUIDE_DISMISSED("guideDismissed"),
    APP_SCREEN_LEFT("RAScreenLeft"),
    APP_SESSION_END("AppSessionEnd");

    private final String value;

    EventType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
