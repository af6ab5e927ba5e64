package game;

/** State of the running level (smallest form). */
public final class GameState {
   public static int mode;
   public static int tick;
   public static int level;
   public static int levelCount = 5;
   public static int score;
   public static int heat;
   public static int barValue;
   public static int barMarker;
   public static int barMax = 100;
   public static int slotCount = 3;
   public static int[] slotValues = new int[3];
   public static int[] slotActors = new int[3];
   public static int selectedUnit;
   public static int focusSlot = -1;
   public static int focusRow = -1;
   public static int focusCol = -1;
   public static int focusKind = -1;
   public static boolean dialogVisible;
   public static boolean dialogSuppressed;
   public static boolean inputLocked;
   public static boolean arrowsEnabled;
}
