package game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.HG;

/**
 * The canvas HG creates by name: hands painting, keys, pointer, size and hiding to HG. Every key
 * press is also sent as code 0 (any key).
 */
public final class GameCanvas extends Canvas {
   private int lastX;
   private int lastY;

   /** Full screen: the game draws its own soft-key icons in the bottom corners. */
   public GameCanvas() {
      setFullScreenMode(true);
   }

   protected void paint(Graphics g) {
      HG.paint(g);
   }

   /** 1 pause, 2 up, 5 down, 3 left, 4 right, 6 fire, 7 and 9 soft keys, 10 to 19 digits. */
   private int code(int key) {
      // Digits first: getGameAction would map keys such as 2 and 8 to UP and DOWN. KEY_NUM5 gives
      // 15.
      if (key >= KEY_NUM0 && key <= KEY_NUM9)
         return 10 + key - KEY_NUM0;
      switch (key) {
      case KEY_STAR:
         return 1;
      case -6:
         return 7;
      case -7:
         return 9;
      }
      switch (getGameAction(key)) {
      case UP:
         return 2;
      case DOWN:
         return 5;
      case LEFT:
         return 3;
      case RIGHT:
         return 4;
      case FIRE:
         return 6;
      }
      // -1 for keys with no code; only codes above 0 are sent.
      return -1;
   }

   /**
    * A press is sent as not held, a repeat as held; soft keys also go to HG.onSoftKey. Releases
    * are not sent.
    */
   protected void keyPressed(int key) {
      int c = code(key);
      // Code 0 goes first, on every press, even of a key with no code.
      HG.onKey(0, false, false);
      if (c > 0)
         HG.onKey(c, false, false);
      if (c == 7 || c == 9)
         HG.onSoftKey(c);
   }

   protected void keyRepeated(int key) {
      int c = code(key);
      // Repeats send no code 0 and do not reach onSoftKey.
      if (c > 0)
         HG.onKey(c, true, true);
   }

   protected void pointerPressed(int x, int y) {
      lastX = x;
      lastY = y;
      HG.onPointerPressed(x, y, true);
   }

   protected void pointerDragged(int x, int y) {
      // Each drag sends the last point and the new one, so HG gets every segment.
      HG.onPointerDragged(lastX, lastY, x, y);
      lastX = x;
      lastY = y;
   }

   /**
    * A landscape size before the strings are loaded fails to word-wrap its message; HG shows it
    * once loading ends.
    */
   protected void sizeChanged(int w, int h) {
      try {
         HG.resize(w, h);
      } catch (RuntimeException e) {
      }
   }

   protected void hideNotify() {
      // Hiding the canvas, as on an incoming call, pauses the game.
      HG.instance.pauseApp();
   }
}
