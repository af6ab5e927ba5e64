package game;

import javax.microedition.lcdui.Image;

/** One ad (smallest form). */
public final class AdItem {
   public String link;

   public Image image() {
      return null;
   }
}
