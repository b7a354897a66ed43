package app.ui.resources;

import androidx.annotation.ArrayRes;

/**
 * Resource id of the array of dates with ordinal indicators.
 */
public final class OrdinalDateResources {

    @ArrayRes
    public static final int dates_with_ordinal_indicators = 2130903044;

}
