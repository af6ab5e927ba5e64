package game;

import unnamed.HG;

/**
 * The animation slots of GameView, a layout-stale flag and the "label: value" text form.
 */
public final class FrameUpdater {
   private static boolean stale;

   public static void init() {
      // New arrays, so init drops any running flashes and fragments.
      GameView.flashes = new int[13][3];
      GameView.fragments = new int[16][7];
   }

   public static void invalidate() {
      stale = true;
   }

   /** Lays the top screen out again once after invalidate, from the items it holds. */
   public static void update() {
      if (stale) {
         // Cleared first: one invalidate gives one layout pass.
         stale = false;
         AdBase top = HG.currentScreen();
         if (top != null) {
            top.laidOut = false;
            top.layout(true);
         }
      }
   }

   public static String text(int value, int id) {
      // Value 12 gives the label, then ": 12".
      return LocaleText.getString(id) + ": " + value;
   }
}
