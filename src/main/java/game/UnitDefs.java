package game;

/** Unit definitions (smallest form). */
public final class UnitDefs {
   public static int[][] stats = new int[8][24];
}
