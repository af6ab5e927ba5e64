package game;

import unnamed.HG;

/** Opens a link through the phone's browser. */
public final class Store {
   public static void open(String url) {
      try {
         // A refused request only prints its trace, and the game goes on.
         HG.instance.platformRequest(url);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
