package external.sdk.pendo.io.style;

import android.graphics.Color;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds methods to parse style values into enum and color values.
 */
public class StyleValueParser {
    private static String paddingLeftKey = "paddingLeft";
    private static String paddingRightKey = "paddingRight";
    private static String paddingTopKey = "paddingTop";
    private static String paddingBottomKey = "paddingBottom";
    private static String hexPrefix = "0x";
    private static String hashPrefix = "#";
    private static int argbColorLength = 9;

    private static Map<String, PassActiveViewItem.PaddingSide> paddingSideByKey =
            new HashMap<String, PassActiveViewItem.PaddingSide>() {{
                put(paddingLeftKey, PassActiveViewItem.PaddingSide.PADDING_LEFT);
                put(paddingRightKey, PassActiveViewItem.PaddingSide.PADDING_RIGHT);
                put(paddingTopKey, PassActiveViewItem.PaddingSide.PADDING_TOP);
                put(paddingBottomKey, PassActiveViewItem.PaddingSide.PADDING_BOTTOM);
            }};

    /**
     * Parses the padding side from the key. If we have a pre-defined value, we will return the enum
     * value. Otherwise, we attempt to parse the key as a value.
     *
     * @param key Attempted key to look up.
     * @return Equivalent enum value, or calculated enum value.
     */
    public static PassActiveViewItem.PaddingSide parsePaddingSide(String key) {
        PassActiveViewItem.PaddingSide paddingSide = paddingSideByKey.get(key);
        return paddingSide == null
                ? PassActiveViewItem.PaddingSide.valueOf(key.toUpperCase().trim()) : paddingSide;
    }

    /**
     * Parses the unit from the given value.
     *
     * @param value Value used to calculate the unit.
     * @return Calculated unit value.
     */
    public static PassActiveViewItem.Unit parseUnit(String value) {
        return PassActiveViewItem.Unit.valueOf(value.toUpperCase().trim());
    }

    /**
     * Parses the color int from the given value.
     *
     * @param value Value used to calculate the color.
     * @return Calculated color value.
     */
    public static int parseColor(String value) {
        if (value.startsWith(hexPrefix)) {
            return (int) Long.parseLong(value.substring(2), 16);
        }
        if (value.length() == argbColorLength) {
            value = normalizeArgb(value);
        }
        return Color.parseColor(value);
    }

    /**
     * Moves the trailing alpha pair of a "#RRGGBBAA" value to the front, giving the "#AARRGGBB"
     * ordering that Android reads.
     *
     * @param value Attempted color value.
     * @return Normalized ARGB value.
     */
    private static String normalizeArgb(String value) {
        if (value.startsWith(hashPrefix)) {
            value = hashPrefix + value.substring(7) + value.substring(1, 7);
        }
        return value;
    }
}
