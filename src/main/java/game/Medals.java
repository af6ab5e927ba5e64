package game;

import javax.microedition.lcdui.Graphics;

/** Medal icons: medal n is frame n - 1 of image 48. */
public final class Medals {
   public static void draw(Graphics g, int x, int y, int medal, boolean centerX, boolean centerY) {
      // Medal numbers start at 1, hence frame medal - 1.
      Layout.drawFrame(g, x, y, 48, medal - 1,
            (centerX ? Graphics.HCENTER : Graphics.LEFT) | (centerY ? Graphics.VCENTER : Graphics.TOP));
   }
}
