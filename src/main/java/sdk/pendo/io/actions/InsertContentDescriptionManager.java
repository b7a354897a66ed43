/*
 * Singleton that turns a view's content description into AccessibilityData. It returns null when
 * the description is missing or empty, so callers only need a null check.
 */
package sdk.pendo.io.actions;

import android.view.View;

import sdk.pendo.io.models.AccessibilityData;

public final class InsertContentDescriptionManager {
    private static final InsertContentDescriptionManager instance = new InsertContentDescriptionManager();

    private InsertContentDescriptionManager() {
    }

    public static InsertContentDescriptionManager getInstance() {
        return instance;
    }

    public AccessibilityData getAccessibilityData(View view) {
        CharSequence description = view.getContentDescription();
        return description == null || description.length() == 0 ? null : new AccessibilityData(description.toString());
    }
}
