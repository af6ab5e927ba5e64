package game;

import javax.microedition.lcdui.Image;

/**
 * One ad: its banner image and the link a tap on the banner opens.
 */
public final class AdItem {
   public String link;
   private final Image image;

   /**
    * Built in this package, as AdServerSource does from a fetched description.
    */
   AdItem(Image image, String link) {
      this.image = image;
      this.link = link;
   }

   public Image image() {
      return this.image;
   }
}
