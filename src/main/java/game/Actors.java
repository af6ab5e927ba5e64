package game;

/**
 * The actor table: 35 actors of 26 values each. Values 1 and 2 are an actor's column and row,
 * value 22 packs the kind and level the HUD shows for it (level in the low four bits, kind above
 * them), value 25 is the unit slot it is bound to, or -1.
 */
public final class Actors {
    public static int[][] data = new int[35][26];

    /**
     * Value 22 gives level 0 to 15 and the kind above it: packed 0x35 gives level 5 and kind 3.
     */
    public static int levelOf(int packed) {
        return packed & 0xF;
    }

    public static int kindOf(int packed) {
        return packed >> 4;
    }

    /** A fresh table for a new level: every value 0 and no actor bound to a slot. */
    public static void reset() {
        data = new int[35][26];
        for (int i = 0; i < data.length; i++) {
            // A new array holds 0 everywhere, which is a slot, so -1 is needed to leave actors
            // unbound.
            data[i][25] = -1;
        }
    }
}
