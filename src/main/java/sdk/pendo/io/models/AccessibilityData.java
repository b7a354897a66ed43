/*
 * Value wrapper for a view's content description. Equality, the hash and the string form all come
 * from that text, so two instances with the same description are interchangeable.
 */
package sdk.pendo.io.models;

import androidx.annotation.NonNull;

public class AccessibilityData {
    private final String contentDescription;

    public AccessibilityData(String contentDescription) {
        this.contentDescription = contentDescription;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AccessibilityData
                && contentDescription.equals(((AccessibilityData) other).contentDescription);
    }

    @Override
    public int hashCode() {
        return contentDescription.hashCode();
    }

    @NonNull
    @Override
    public String toString() {
        return contentDescription;
    }
}
