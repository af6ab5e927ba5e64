package game;

/**
 * State of the running level that the HUD and the unit pool read: the view mode (1 or 2; 0 draws
 * no map), the tick, the level, the score and bar values, the HUD slots and the dialog and input
 * flags.
 */
public final class GameState {
    public static int mode;
    public static int tick;
    public static int level;
    /**
     * Five levels, as AdManager has lastLevel 4 and five levelScores.
     */
    public static int levelCount = 5;
    public static int score;
    public static int heat;
    public static int barValue;
    public static int barMarker;
    public static int barMax = 100;
    public static int slotCount = 3;
    /**
     * reset makes these slotCount long, so slotCount must be set before reset.
     */
    public static int[] slotValues = new int[3];
    public static int[] slotActors = new int[3];
    public static int selectedUnit;
    /**
     * -1 in the focus values means no focus.
     */
    public static int focusSlot = -1;
    public static int focusRow = -1;
    public static int focusCol = -1;
    public static int focusKind = -1;
    public static boolean dialogVisible;
    public static boolean dialogSuppressed;
    public static boolean inputLocked;
    public static boolean arrowsEnabled;

    /**
     * Starts level newLevel in view newMode: tick, score and bar at their start, no focus, no
     * dialog; HUD slot i shows actor i + 1 (actor 0 is the focus actor).
     */
    public static void reset(int newLevel, int newMode) {
        level = newLevel;
        mode = newMode;
        tick = 0;
        score = 0;
        heat = 0;
        barValue = 0;
        // The bar's clip ends at the marker, so a marker at the maximum shows the whole bar.
        barMarker = barMax;
        slotValues = new int[slotCount];
        slotActors = new int[slotCount];
        for (int i = 0; i < slotCount; i++) {
            // slotCount 3 shows actors 1, 2 and 3.
            slotActors[i] = i + 1;
        }
        selectedUnit = 0;
        focusSlot = -1;
        focusRow = -1;
        focusCol = -1;
        focusKind = -1;
        dialogVisible = false;
        dialogSuppressed = false;
        inputLocked = false;
        // The only flag reset turns on.
        arrowsEnabled = true;
    }
}
