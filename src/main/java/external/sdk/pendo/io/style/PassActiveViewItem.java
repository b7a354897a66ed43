package external.sdk.pendo.io.style;

/**
 * A styled view of a guide.
 */
public class PassActiveViewItem {

    public enum PaddingSide {
        PADDING_LEFT,
        PADDING_RIGHT,
        PADDING_TOP,
        PADDING_BOTTOM
    }

    public enum Unit {
        PX,
        DP,
        SP
    }
}
