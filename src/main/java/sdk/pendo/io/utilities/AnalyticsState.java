package sdk.pendo.io.utilities;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import sdk.pendo.io.Pendo;

/**
 * What the analytics pipeline has seen: dismissed guides, the screen last left, and the visitor and
 * account ids of the session that ended last.
 */
public final class AnalyticsState {
    private static final Set<String> dismissedGuides = new CopyOnWriteArraySet<>();
    private static volatile int lastScreenLeft = -1;
    private static volatile String storedVisitorId;
    private static volatile String storedAccountId;

    private AnalyticsState() {
    }

    public static void onGuideDismissed(String guideId) {
        dismissedGuides.add(guideId);
    }

    public static void onScreenLeft(int screenId) {
        lastScreenLeft = screenId;
    }

    public static void onSessionEnd() {
        storedVisitorId = Pendo.getVisitorId();
        storedAccountId = Pendo.getAccountId();
        dismissedGuides.clear();
        lastScreenLeft = -1;
    }

    public static String getStoredVisitorId() {
        return storedVisitorId;
    }

    public static String getStoredAccountId() {
        return storedAccountId;
    }
}
