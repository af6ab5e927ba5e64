package game;

/**
 * The scrolling ticker line (phase 1 shown, 2 laid out, 3 moving; frames left to show) and the
 * progress flags: the open levels, flags bits and the date of each save slot.
 */
public final class Ticker {
   public static boolean visible;
   public static int phase;
   public static int step = 2;
   public static int frames;
   public static String text;
   public static int x;

   /**
    * Only the first bit is set at start.
    */
   public static int levelMask = 1;
   public static int flags = 0;
   /**
    * Three save slots of five date fields each.
    */
   public static int[][] dates = new int[3][5];

   public static void advance(int n) {
      // Moves the ticker text left by n pixels.
      x -= n;
   }
}
