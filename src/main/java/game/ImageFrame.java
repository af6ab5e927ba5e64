package game;

import javax.microedition.lcdui.Image;

/** One frame of a banner (smallest form). */
public final class ImageFrame {
   public ImageFrame(Image image, int delay) {
   }
}
