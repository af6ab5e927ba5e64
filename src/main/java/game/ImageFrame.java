package game;

import javax.microedition.lcdui.Image;

/**
 * One frame of a banner: the image and how long it shows, in milliseconds.
 */
public final class ImageFrame {
   /**
    * Shown until the banner moves on to its next frame.
    */
   final Image image;
   final int delay;

   public ImageFrame(Image image, int delay) {
      this.image = image;
      this.delay = delay;
   }
}
