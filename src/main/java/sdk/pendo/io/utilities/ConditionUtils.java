/*
 * Tells whether condition data is present. Any non-null instance counts, whatever its content.
 */
package sdk.pendo.io.utilities;

import sdk.pendo.io.events.ConditionData;

public final class ConditionUtils {
    private ConditionUtils() {
    }

    public static boolean hasConditionData(ConditionData conditionData) {
        return conditionData != null;
    }
}
