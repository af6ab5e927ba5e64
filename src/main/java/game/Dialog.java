package game;

import javax.microedition.lcdui.Graphics;

/** Dialog layout (smallest form). */
public final class Dialog {
   public int wrapWidth;
   public int contentHeight;
   public int height;

   public Dialog(int width, int height, int mode) {
   }

   public void setMode(int mode) {
   }

   public void addText(String text, int[] style) {
   }

   public void addObject(Object o, int[] style) {
   }

   public void addIcon(int image, int frame, int[] style) {
   }

   public void paint(Graphics g, int x, int y, int anchor) {
   }
}
