package game;

import javax.microedition.lcdui.Graphics;

/** Game screen view (smallest form). */
public final class ModeOneView {
   public static void init() {
   }

   public static void paint(Graphics g) {
   }
}
