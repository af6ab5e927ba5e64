package game;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen size, the image, colour and font tables, and the draw helpers. Images are strips of
 * equal frames side by side; /gt lists each one's file, frame size, frame count and anchor.
 */
public final class Layout {
   public static int width;
   public static int height;

   /**
    * Each table stays empty until its load call, so any lookup before that throws an index
    * exception.
    */
   private static String[] files = new String[0];
   private static Image[] images = new Image[0];
   private static int[][] frames = new int[0][];
   private static int[] colors = new int[0];
   private static Font[] fonts = new Font[0];

   /**
    * /gt: short count, then per image short id, UTF file, short frame width, short frame height,
    * byte frame count, byte anchor. /c: byte count and int colours. /f: byte count and face,
    * style, size bytes.
    */
   public static void load(String path) throws IOException {
      DataInputStream in = new DataInputStream(Config.openResource(path));
      try {
         if (path.equals("/gt")) {
            // The counts and ids are signed shorts.
            int count = in.readShort();
            for (int i = 0; i < count; i++) {
               int id = in.readShort();
               // Ids may come in any order and with gaps. The arrays grow to the highest id + 1,
               // and gap entries stay null.
               if (id >= files.length) {
                  String[] f = new String[id + 1];
                  System.arraycopy(files, 0, f, 0, files.length);
                  files = f;
                  int[][] fr = new int[id + 1][];
                  System.arraycopy(frames, 0, fr, 0, frames.length);
                  frames = fr;
               }
               files[id] = in.readUTF();
               // Java evaluates an array initializer left to right, so the four reads keep the
               // stream order: width, height, count, anchor.
               frames[id] = new int[]{in.readShort(), in.readShort(), in.readByte(), in.readByte()};
            }
            // A fresh all-null table, so finishLoading loads every listed image again after a /gt
            // load.
            images = new Image[files.length];
         } else if (path.equals("/c")) {
            // The count is a signed byte, so at most 127 colours fit.
            colors = new int[in.readByte()];
            for (int i = 0; i < colors.length; i++)
               colors[i] = in.readInt();
         } else if (path.equals("/f")) {
            fonts = new Font[in.readByte()];
            for (int i = 0; i < fonts.length; i++)
               fonts[i] = Font.getFont(in.readByte(), in.readByte(), in.readByte());
         }
      } finally {
         // Closes the stream even when a read throws part way through.
         in.close();
      }
   }

   /** Loads every listed image. */
   public static void finishLoading() throws IOException {
      for (int i = 0; i < files.length; i++) {
         // Gap ids and images already loaded are skipped, so a second call loads only what is new.
         if (files[i] != null && images[i] == null) {
            // File names in /gt carry no leading slash.
            images[i] = Image.createImage("/" + files[i]);
         }
      }
   }

   public static boolean hasImage(int id) {
      // id must be below the table size of the last /gt load, and this stays false until
      // finishLoading.
      return images[id] != null;
   }

   public static int imageWidth(int id) {
      // An id in a gap reports a size of 0.
      return frames[id] != null ? frames[id][0] : 0;
   }

   public static int imageHeight(int id) {
      return frames[id] != null ? frames[id][1] : 0;
   }

   /**
    * The frame is ignored because every frame of a strip has the same size.
    */
   public static int frameWidth(int id, int frame) {
      return imageWidth(id);
   }

   public static int frameHeight(int id, int frame) {
      return imageHeight(id);
   }

   public static int color(int index) {
      return colors[index];
   }

   /** Colour index of the background behind splash image index. */
   public static int backgroundFor(int index) {
      // Splash image n always sits on colour n.
      return index;
   }

   /** Font index; a negative index is the default font. */
   public static Font font(int index) {
      // A non-negative index must be below the count read from /f.
      return index < 0 ? Font.getDefaultFont() : fonts[index];
   }

   public static int fontHeight(int index) {
      return font(index).getHeight();
   }

   public static int measureText(String text, Font f) {
      return f.stringWidth(text);
   }

   public static void resetClip(Graphics g) {
      g.setClip(0, 0, width, height);
   }

   public static void drawBackground(Graphics g, int colorIndex) {
      resetClip(g);
      g.setColor(color(colorIndex));
      g.fillRect(0, 0, width, height);
   }

   /** Draws frame of image id. */
   public static void drawFrame(Graphics g, int x, int y, int id, int frame, int anchor) {
      if (!hasImage(id))
         return;
      int[] f = frames[id];
      // Frame n starts n frame widths in: with 16-pixel frames, frame 2 is cut from x 32.
      g.drawRegion(images[id], frame * f[0], 0, f[0], f[1], 0, x, y, anchor);
   }

   /** Draws a frame at the image's own anchor. */
   public static void drawSprite(Graphics g, int x, int y, int id, int frame) {
      // The anchor is the last byte of the image's /gt entry.
      if (hasImage(id))
         drawFrame(g, x, y, id, frame, frames[id][3]);
   }

   public static void drawImage(Graphics g, int x, int y, int id) {
      drawSprite(g, x, y, id, 0);
   }

   /** Frame 0 at the left, frame 2 at the right end and frame 1 between, over width w. */
   public static void drawStrip(Graphics g, int x, int y, int w, int id) {
      int fw = imageWidth(id);
      for (int px = x; px < x + w; px += fw) {
         // With x 0, w 40 and 16-pixel frames: frame 0 at 0, frame 1 at 16, frame 2 at 24. The
         // last frame is pulled back to end at x + w. A strip no wider than one frame shows only
         // frame 0.
         int frame = px == x ? 0 : (px + fw >= x + w ? 2 : 1);
         drawFrame(g, Math.min(px, x + w - fw), y, id, frame, Graphics.TOP | Graphics.LEFT);
      }
   }

   /**
    * A box filled with fill; border is an outline colour or -1 for none. With corners, frames 0
    * to 3 of image id sit in its corners.
    */
   public static void drawPanel(Graphics g, int x, int y, int w, int h, int id, int border, int fill,
         boolean corners) {
      g.setColor(fill);
      g.fillRect(x, y, w, h);
      if (border != -1) {
         g.setColor(border);
         // Width and height less one keep the outline inside the w by h box.
         g.drawRect(x, y, w - 1, h - 1);
      }
      if (corners) {
         // Each corner frame is anchored to its own corner, so it sits inside the box.
         drawFrame(g, x, y, id, 0, Graphics.TOP | Graphics.LEFT);
         drawFrame(g, x + w, y, id, 1, Graphics.TOP | Graphics.RIGHT);
         drawFrame(g, x, y + h, id, 2, Graphics.BOTTOM | Graphics.LEFT);
         drawFrame(g, x + w, y + h, id, 3, Graphics.BOTTOM | Graphics.RIGHT);
      }
   }

   /** The digits of value as frames 0 to 9 of image id, placed as a whole by anchor. */
   public static void drawNumber(Graphics g, int x, int y, int value, int anchor, int id) {
      String digits = String.valueOf(value);
      // For 305 with 8-pixel digits, w is 24, and HCENTER moves x back 12.
      int w = digits.length() * imageWidth(id);
      if ((anchor & Graphics.HCENTER) != 0)
         x -= w / 2;
      else if ((anchor & Graphics.RIGHT) != 0)
         x -= w;
      // Only the vertical bits are kept. Each digit is then placed by its left edge, because x
      // already holds the whole number's shift.
      int v = anchor & (Graphics.TOP | Graphics.VCENTER | Graphics.BOTTOM | Graphics.BASELINE);
      for (int i = 0; i < digits.length(); i++)
         drawFrame(g, x + i * imageWidth(id), y, id, digits.charAt(i) - '0',
               Graphics.LEFT | v);
   }

   /**
    * Text in font at anchor; VCENTER centres it on y. Style 1 outlines it in color2, style 0
    * draws it plain.
    */
   public static void drawText(Graphics g, int x, int y, String text, int font, int anchor, int style,
         int color, int color2) {
      Font f = font(font);
      g.setFont(f);
      if ((anchor & Graphics.VCENTER) != 0) {
         // MIDP drawString rejects VCENTER, so y moves up half the font height and the text is
         // drawn from its top.
         y -= f.getHeight() / 2;
         anchor &= ~Graphics.VCENTER;
      }
      // drawString needs both a vertical and a horizontal bit once either is set, so a missing one
      // gets TOP or LEFT.
      if ((anchor & (Graphics.TOP | Graphics.BOTTOM | Graphics.BASELINE)) == 0)
         anchor |= Graphics.TOP;
      if ((anchor & (Graphics.LEFT | Graphics.RIGHT | Graphics.HCENTER)) == 0)
         anchor |= Graphics.LEFT;
      if (style == 1) {
         g.setColor(color2);
         // The four one-pixel shifted copies go first, so the main text drawn last covers their
         // centre.
         g.drawString(text, x - 1, y, anchor);
         g.drawString(text, x + 1, y, anchor);
         g.drawString(text, x, y - 1, anchor);
         g.drawString(text, x, y + 1, anchor);
      }
      g.setColor(color);
      g.drawString(text, x, y, anchor);
   }

   /** Keeps the text box and its drawing style in cache (allocated when null). */
   public static int[] layoutText(int[] cache, String text, int font, int x, int y, int w, int h, int anchor,
         int style, int color, int color2) {
      // Passing the returned array back on later calls reuses it.
      if (cache == null)
         cache = new int[8];
      cache[0] = x;
      cache[1] = y;
      cache[2] = w;
      cache[3] = h;
      cache[4] = anchor;
      cache[5] = style;
      cache[6] = color;
      cache[7] = color2;
      return cache;
   }

   /** Draws the text across the middle of its cached box, clipped to the box. */
   public static void drawLayout(Graphics g, int[] box, String text, int font) {
      // The clip stays set after drawing, and later drawing must call resetClip.
      g.setClip(box[0], box[1], box[2], box[3]);
      int x = box[0];
      // RIGHT is checked before HCENTER.
      if ((box[4] & Graphics.RIGHT) != 0)
         x += box[2];
      else if ((box[4] & Graphics.HCENTER) != 0)
         x += box[2] / 2;
      // The text is centred on the box's middle line only when the anchor has VCENTER; otherwise
      // its top starts there. The font is not cached, so every call passes it.
      drawText(g, x, box[1] + box[3] / 2, text, font, box[4], box[5], box[6], box[7]);
   }
}
