package game;

/** The level map (smallest form). */
public final class MapRenderer {
   public static int left;
   public static int top;
   public static int right;
   public static int bottom;
   public static int[] textStyle = new int[7];
   public static int[] iconStyle = new int[7];

   public static void paintCell(int col, int row, int slot, boolean first, boolean last) {
   }

   public static void paintCell(int col, int row, int frame) {
   }
}
