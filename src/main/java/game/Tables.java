package game;

/** Number helpers (smallest form). */
public final class Tables {
   public static int digitCount(int n) {
      return String.valueOf(n).length();
   }
}
