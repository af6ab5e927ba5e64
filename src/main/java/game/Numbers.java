package game;

import javax.microedition.lcdui.Graphics;

/**
 * Frame tables of the background snow (images 17 to 19) and logo sparkles (image 22), and the
 * ticker line.
 */
public final class Numbers {
   /**
    * The frames rise then fall, so the loop has no jump.
    */
   public static int[] snowFrames = {0, 1, 2, 3, 2, 1};
   public static int[] sparkleFrames = {0, 1, 2, 3, 2, 1, 0};

   public static void drawTicker(Graphics g, String text) {
      Layout.resetClip(g);
      // Font 1, white with a black outline, at the ticker's scroll position. The clip is reset
      // first so an earlier clip does not cut it.
      Layout.drawText(g, Ticker.x, 0, text, 1, Graphics.TOP | Graphics.LEFT, 1, 0xffffff, 0);
   }
}
