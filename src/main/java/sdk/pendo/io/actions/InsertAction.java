/*
 * Immutable pair of a guide id and an action type. ModelEventBuilder reads it to fill an event's
 * guideId and type.
 */
package sdk.pendo.io.actions;

/**
 * An action a guide performs.
 */
public class InsertAction {
    private final String guideId;
    private final String type;

    public InsertAction(String guideId, String type) {
        this.guideId = guideId;
        this.type = type;
    }

    public String getGuideId() {
        return guideId;
    }

    public String getType() {
        return type;
    }
}
