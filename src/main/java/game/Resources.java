package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

/**
 * A queue of full-screen text pages (HG mode 11). A key, tap or soft key closes the page shown,
 * which leaves the queue at the next update, so one press closes one page.
 */
public final class Resources {
   private static Vector pages = new Vector();
   /**
    * Set by input and acted on at the next update, so the page stays drawn until then.
    */
   private static boolean closing;

   public static void load() {
      pages.removeAllElements();
      closing = false;
   }

   /** Queues string id as a page (command 0x6000 | id). */
   public static void queuePage(int id) {
      pages.addElement(new Integer(id));
   }

   public static boolean hasPending() {
      return !pages.isEmpty();
   }

   public static void update() {
      // Only the head page goes, so one press drops one page.
      if (closing)
         pages.removeElementAt(0);
      closing = false;
   }

   public static void draw(Graphics g) {
      if (pages.isEmpty())
         return;
      Layout.drawBackground(g, 0);
      // The head page, wrapped to the screen width less a 5-pixel margin each side.
      String[] lines = LocaleText.wrapText(LocaleText.getString(((Integer) pages.elementAt(0)).intValue()),
            Layout.font(1), Layout.width - 10);
      int y = 5;
      for (int i = 0; i < lines.length; i++) {
         Layout.drawText(g, 5, y, lines[i], 1, Graphics.TOP | Graphics.LEFT, 0, Layout.color(13), 0);
         y += Layout.fontHeight(1);
      }
   }

   /**
    * Always consumes the key.
    */
   public static boolean onKey(int cmd) {
      closing = true;
      return true;
   }

   public static boolean onPointer(int x, int y) {
      closing = true;
      return true;
   }

   public static void onSoftKey(int cmd) {
      closing = true;
   }

   /** A screen with a check box (205) or a slider (206) saves the settings it may revert. */
   public static void prepareScreen(AdBase screen) {
      for (int i = 0; i < screen.getItemCount(); i++) {
         int type = screen.getItem(i)[0];
         if (type == 205 || type == 206) {
            // One backup per screen, however many such items it has.
            HG.backupConfig();
            return;
         }
      }
   }
}
