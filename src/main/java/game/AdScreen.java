/*
 * Shows ad banners and the screens around them. init creates an AdSource by reflection, connects
 * it to the configured server URL and pushes a waiting screen; if that fails, it opens an ad
 * screen for command 262148 instead. startLoader runs at most one AdLoader thread at a time, and
 * its result arrives in onAdLoaded, which queues AdItem results. drawBanner paints the front item
 * at the top or bottom and shrinks Layout.height to the remaining area. State, pending command and
 * loader thread are static and shared by every instance.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.HG;

public final class AdScreen extends AdBase {
   public static int bannerHeight;
   public static int screenHeight;
   public static int bannerPosition = -1;
   public static boolean adShown = false;
   private static AdSource adSource;
   private static Vector adQueue;
   private static int bannerMaxHeight;
   private static int stateBase;
   private static int stateOpen;
   private static int stateRefresh;
   private static int statePlaying;
   private static Thread loaderThread;
   private static int pendingCommand;
   private static Displayable displayable;
   public static int state = 0;
   private static long nextRefresh = -1L;
   private int layoutStyle;
   private int frameStyle;
   private int selectedItem;
   private int scrollY;
   private int pressedItem;

   public AdScreen() {
      state = 0;
      pendingCommand = -1;
   }

   /**
    * Assigns the static state, so constructing a screen switches the state that every instance
    * sees; -999 marks no selected or pressed item.
    */
   private AdScreen(int newState, int style) {
      super();
      state = newState;
      this.layoutStyle = style;
      pendingCommand = -1;
      this.frameStyle = statePlaying;
      this.selectedItem = -999;
      this.scrollY = 0;
      this.pressedItem = -999;
   }

   public final boolean handleKey(int key, boolean repeated, boolean released) {
      switch(key) {
      case 6:
      case 7:
         switch(state) {
         case 0:
         case 1:
            // Screens opened after a failed connect in init carry command 262148, and their
            // confirm keys are left unhandled.
            if(pendingCommand == 262148) {
               return false;
            }

            startLoader();
            if(state == 0) {
               AdScreen screen;
               (screen = new AdScreen(2, stateBase)).addButton(262147, 1);
               HG.pushScreen(screen);
            }

            return true;
         case 4:
            handleTap();
            return true;
         default:
            return super.handleKey(key, repeated, released);
         }
      case 9:
         switch(state) {
         case 0:
         case 1:
            HG.dispatch(4100, 0);
            return true;
         case 4:
            HG.popScreen();
            startLoader();
            FrameUpdater.invalidate();
            return true;
         default:
            return super.handleKey(key, repeated, released);
         }
      default:
         return super.handleKey(key, repeated, released);
      }
   }

   /**
    * Releases are ignored. The strip is the bottom max(bannerMaxHeight, 48) pixels. With width
    * 240, x from 1 to 119 maps to key 7 and x from 121 to 239 maps to key 9, while x of 0 or 120
    * goes to the superclass.
    */
   public final boolean handlePointer(int x, int y, boolean pressed) {
      // taps on the left or right half of the soft-key strip act as keys 7 and 9
      return !pressed?false:(x > 0 && x < Layout.width >> 1 && y > Layout.height - Math.max(bannerMaxHeight, 48) && y < Layout.height?this.handleKey(7, false, false):(x > Layout.width >> 1 && x < Layout.width && y > Layout.height - Math.max(bannerMaxHeight, 48) && y < Layout.height?this.handleKey(9, false, false):super.handlePointer(x, y, pressed)));
   }

   /**
    * Synchronized so that concurrent callers can't both start a thread; loaderThread stays set
    * until onAdLoaded gets a non-null result or clearLoaderThread clears it.
    */
   private static synchronized void startLoader() {
      if(loaderThread != null) {
         return;
      }

      (loaderThread = new Thread(new AdLoader())).start();
   }

   public static void init() {
      bannerPosition = 0;
      displayable = Display.getDisplay(HG.instance).getCurrent();
      bannerMaxHeight = Layout.fontHeight(2);
      adQueue = new Vector();
      stateBase = 1;
      stateOpen = 1;
      stateRefresh = 3;
      statePlaying = 1;
      Config.get("hg-ad-system");
      String serverUrl = Config.get("hg-ad-server-url");

      try {
         (adSource = (AdSource)Class.forName("game.AdServerSource").newInstance()).connect(serverUrl);
      } catch (Exception e) {
         openAdScreen(262148);
         return;
      }

      AdScreen screen;
      (screen = new AdScreen(0, stateBase)).addButton(262152, 4);
      HG.pushScreen(screen);
      FrameUpdater.invalidate();
   }

   public final void layout(boolean first) {
      super.layout(first);
      if(this.layoutStyle == stateRefresh) {
         this.marginLeft = 0;
         this.contentWidth = this.contentRight = Layout.width;
      }

   }

   public static void openAdScreen(int command) {
      // Replaces an AdScreen that is already on top instead of stacking a second one; the command
      // is kept statically for handleKey to check.
      if(HG.currentScreen() instanceof AdScreen) {
         HG.popScreen();
      }

      AdScreen screen = new AdScreen(1, stateOpen);
      pendingCommand = command;
      screen.addButton(pendingCommand, 4);
      HG.pushScreen(screen);
      FrameUpdater.invalidate();
   }

   /**
    * Returns null while the queue is missing or empty.
    */
   public static Image getAdImage(int index) {
      return adQueue != null && adQueue.size() > 0?((AdItem)adQueue.elementAt(index)).image():null;
   }

   public static void drawBanner(Graphics graphics) {
      if(adQueue.isEmpty()) {
         return;
      }

      AdItem item;
      bannerHeight = screenHeight = (item = (AdItem)adQueue.elementAt(0)).image().getHeight();
      // nextRefresh starts at -1, so the first draw only schedules a refresh 90 seconds ahead; a
      // later draw past that deadline reschedules and starts a load.
      if(nextRefresh < System.currentTimeMillis()) {
         if(nextRefresh != -1L) {
            nextRefresh = System.currentTimeMillis() + 90000L;
            startLoader();
         } else {
            nextRefresh = System.currentTimeMillis() + 90000L;
         }
      }

      // Resets the translation and the full height, so the banner is drawn in screen coordinates.
      adjustTranslate(graphics);
      graphics.setColor(0);
      graphics.setClip(0, 0, Layout.width, Layout.height);
      switch(bannerPosition) {
      case 0:
         graphics.fillRect(0, 0, Layout.width, bannerHeight);
         graphics.drawImage(item.image(), Layout.width >> 1, 0, 17);
         break;
      case 1:
         graphics.fillRect(0, Layout.height - bannerHeight, Layout.width, bannerHeight);
         graphics.drawImage(item.image(), Layout.width >> 1, Layout.height - bannerHeight, 17);
      }

      // Case 0 falls through: a top banner shifts the origin down by its height, and both
      // positions then shorten Layout.height by it, e.g. a display of 320 with a 50-pixel banner
      // leaves 270.
      switch(bannerPosition) {
      case 0:
         if(graphics.getTranslateY() != screenHeight) {
            graphics.translate(0, screenHeight);
         }
      default:
         Layout.height = displayable.getHeight() - screenHeight;
         Layout.resetClip(graphics);
      }
   }

   private static void handleTap() {
      // Opens the front item's link, closes the current screen, starts loading the next ad and
      // pauses the app; an empty queue does nothing.
      if(!adQueue.isEmpty()) {
         Store.open(((AdItem)adQueue.elementAt(0)).link);
         HG.popScreen();
         startLoader();
         HG.instance.pauseApp();
      }
   }

   public static boolean handleTouch(int x, int y) {
      switch(bannerPosition) {
      case 0:
         if(x > 0 && x < Layout.width && y > 0 && y < screenHeight) {
            handleTap();
            return true;
         }
         break;
      case 1:
         // Layout.height here has already been reduced by drawBanner, so this is the strip just
         // below it, e.g. y from 271 to 319 for a height of 270 and a banner of 50.
         if(x > 0 && x < Layout.width && y > Layout.height && y < Layout.height + screenHeight) {
            handleTap();
            return true;
         }
      }

      return false;
   }

   public static void adjustTranslate(Graphics graphics) {
      Layout.height = displayable.getHeight();
      if(graphics.getTranslateY() > 0) {
         graphics.translate(0, -graphics.getTranslateY());
      }

   }

   static AdSource getAdSource() {
      return adSource;
   }

   static void onAdLoaded(Object result) {
      if(result != null) {
         if(result instanceof AdItem) {
            adQueue.addElement(result);
         }

         // If the queue is still empty after the add, because the result wasn't an AdItem, an ad
         // screen opens with no command; otherwise ads are shown, once only.
         if(adQueue.size() <= 0) {
            openAdScreen(-1);
         } else if(!adShown) {
            AdManager.showAds();
            adShown = true;
         }

         // Keeps only the newest item: a queue of [A] plus B becomes [A, B], then [B].
         if(adQueue.size() > 1) {
            adQueue.removeElementAt(0);
         }

         loaderThread = null;
      }

   }

   /**
    * Always returns null; clearing the field lets startLoader run a new thread.
    */
   static Thread clearLoaderThread() {
      loaderThread = null;
      return null;
   }

   static Vector getAdQueue() {
      return adQueue;
   }
}
