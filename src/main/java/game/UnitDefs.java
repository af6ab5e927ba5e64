package game;

/**
 * Unit definitions, one row per definition type: [0] width and [1] height in map cells, [17]
 * category, [23] parts (a unit of n parts takes one primary slot and n - 1 child slots). Type 0
 * is no unit: UnitSlots reads a slot of type 0 as free. The real table is not in these files: the
 * rows below are placeholders, one of each shape and animated category that UnitSlots handles.
 */
public final class UnitDefs {
    /** Categories are 0 to CATEGORIES - 1; UnitSlots' per-category counters are this long. */
    public static final int CATEGORIES = 16;

    /**
     * Row 0 stays all zero, so type 0 reads as no unit. 24 columns reach index 23.
     */
    public static int[][] stats = new int[8][24];

    static {
        // width, height, category, parts of types 1 to 7
        int[][] rows = {{1, 1, 0, 1}, {1, 1, 2, 1}, {2, 1, 11, 1}, {1, 2, 14, 1},
                {3, 1, 0, 3}, {1, 3, 0, 3}, {2, 2, 1, 1}};
        // Rows start at type 1, leaving row 0 empty.
        for (int i = 0; i < rows.length; i++) {
            stats[i + 1][0] = rows[i][0];
            stats[i + 1][1] = rows[i][1];
            stats[i + 1][17] = rows[i][2];
            stats[i + 1][23] = rows[i][3];
        }
    }
}
