package game;

/** Actor table (smallest form). */
public final class Actors {
   public static int[][] data = new int[35][26];

   public static int levelOf(int packed) {
      return 0;
   }

   public static int kindOf(int packed) {
      return 0;
   }
}
