/*
 * Holds a guide's id, which ModelEventBuilder copies into an event.
 */
package sdk.pendo.io.models;

public class GuideModel {
    private final String guideId;

    public GuideModel(String guideId) {
        this.guideId = guideId;
    }

    public String getGuideId() {
        return guideId;
    }
}
