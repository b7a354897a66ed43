/*
 * Holds five tables, each sized to the number of Direction constants and each giving the same five
 * constants the case numbers 1 to 5 in its own order. The unsuffixed table and the two- and
 * three-dollar tables use TOP, BOTTOM, OVER, START, END. The one- and four-dollar tables use TOP,
 * START, BOTTOM, END, OVER. Any constant not listed stays 0 in every table.
 */
package app.tooltip.ktx;

/**
 * Maps {@link Direction} ordinals to switch case indices.
 */
public final class DirectionSwitchMapsExtended {
    public static final int[] $SwitchMap$app$tooltip$ktx$Direction = new int[Direction.values().length];
    /**
     * These four fields are final and have no initializer, so the static block must assign each
     * one exactly once.
     */
    public static final int[] $SwitchMap$app$tooltip$ktx$Direction$;
    public static final int[] $SwitchMap$app$tooltip$ktx$Direction$$;
    public static final int[] $SwitchMap$app$tooltip$ktx$Direction$$$;
    public static final int[] $SwitchMap$app$tooltip$ktx$Direction$$$$;

    static {
        $SwitchMap$app$tooltip$ktx$Direction[Direction.TOP.ordinal()] = 1;
        $SwitchMap$app$tooltip$ktx$Direction[Direction.BOTTOM.ordinal()] = 2;
        $SwitchMap$app$tooltip$ktx$Direction[Direction.OVER.ordinal()] = 3;
        $SwitchMap$app$tooltip$ktx$Direction[Direction.START.ordinal()] = 4;
        $SwitchMap$app$tooltip$ktx$Direction[Direction.END.ordinal()] = 5;
        // Sized like the first table, but in this one START maps to 2 while the first table maps
        // it to 4.
        $SwitchMap$app$tooltip$ktx$Direction$ = new int[Direction.values().length];
        $SwitchMap$app$tooltip$ktx$Direction$[Direction.TOP.ordinal()] = 1;
        $SwitchMap$app$tooltip$ktx$Direction$[Direction.START.ordinal()] = 2;
        $SwitchMap$app$tooltip$ktx$Direction$[Direction.BOTTOM.ordinal()] = 3;
        $SwitchMap$app$tooltip$ktx$Direction$[Direction.END.ordinal()] = 4;
        $SwitchMap$app$tooltip$ktx$Direction$[Direction.OVER.ordinal()] = 5;
        $SwitchMap$app$tooltip$ktx$Direction$$ = new int[Direction.values().length];
        $SwitchMap$app$tooltip$ktx$Direction$$[Direction.TOP.ordinal()] = 1;
        $SwitchMap$app$tooltip$ktx$Direction$$[Direction.BOTTOM.ordinal()] = 2;
        $SwitchMap$app$tooltip$ktx$Direction$$[Direction.OVER.ordinal()] = 3;
        $SwitchMap$app$tooltip$ktx$Direction$$[Direction.START.ordinal()] = 4;
        $SwitchMap$app$tooltip$ktx$Direction$$[Direction.END.ordinal()] = 5;
        $SwitchMap$app$tooltip$ktx$Direction$$$ = new int[Direction.values().length];
        $SwitchMap$app$tooltip$ktx$Direction$$$[Direction.TOP.ordinal()] = 1;
        $SwitchMap$app$tooltip$ktx$Direction$$$[Direction.BOTTOM.ordinal()] = 2;
        $SwitchMap$app$tooltip$ktx$Direction$$$[Direction.OVER.ordinal()] = 3;
        $SwitchMap$app$tooltip$ktx$Direction$$$[Direction.START.ordinal()] = 4;
        $SwitchMap$app$tooltip$ktx$Direction$$$[Direction.END.ordinal()] = 5;
        // The last table repeats the order of the one-dollar table, with END at 4 and OVER at 5.
        $SwitchMap$app$tooltip$ktx$Direction$$$$ = new int[Direction.values().length];
        $SwitchMap$app$tooltip$ktx$Direction$$$$[Direction.TOP.ordinal()] = 1;
        $SwitchMap$app$tooltip$ktx$Direction$$$$[Direction.START.ordinal()] = 2;
        $SwitchMap$app$tooltip$ktx$Direction$$$$[Direction.BOTTOM.ordinal()] = 3;
        $SwitchMap$app$tooltip$ktx$Direction$$$$[Direction.END.ordinal()] = 4;
        $SwitchMap$app$tooltip$ktx$Direction$$$$[Direction.OVER.ordinal()] = 5;
    }
}
