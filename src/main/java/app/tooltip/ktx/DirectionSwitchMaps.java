/*
 * Fills an int table indexed by Direction ordinal, giving OVER, TOP, BOTTOM, START and END the
 * case numbers 1 to 5 in that order. A switch over these numbers therefore does not depend on the
 * enum's declaration order, and any other Direction constant stays 0.
 */
package app.tooltip.ktx;

/**
 * Maps {@link Direction} ordinals to switch case indices.
 */
public final class DirectionSwitchMaps {
    public static final int[] $SwitchMap$app$tooltip$ktx$Direction = new int[Direction.values().length];

    static {
        $SwitchMap$app$tooltip$ktx$Direction[Direction.OVER.ordinal()] = 1;
        $SwitchMap$app$tooltip$ktx$Direction[Direction.TOP.ordinal()] = 2;
        $SwitchMap$app$tooltip$ktx$Direction[Direction.BOTTOM.ordinal()] = 3;
        $SwitchMap$app$tooltip$ktx$Direction[Direction.START.ordinal()] = 4;
        $SwitchMap$app$tooltip$ktx$Direction[Direction.END.ordinal()] = 5;
    }
}
