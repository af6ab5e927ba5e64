package game;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.lcdui.Display;

import org.microemu.app.Headless;

import unnamed.HG;

/**
 * Starts the MIDlet once per test run in MicroEmulator's headless phone, from the test class
 * path, and hands keys and taps to its canvas on the phone's event queue.
 */
final class Phone {
   interface Check {
      boolean ok() throws Exception;
   }

   /** Starts the ad server stand-in and the MIDlet, accepts ads and waits for the main menu. */
   static synchronized void start() throws Exception {
      // HG.instance is set once the MIDlet runs, so later calls do nothing. The method is
      // synchronized so that two callers cannot boot twice.
      if (HG.instance != null)
         return;
      // the ad server stand-in on a free port
      boot(adserver.AdServer.start(0).getAddress().getPort());
      // The left soft key accepts the ad screen.
      key(-6);
      waitFor(new Check() {
         public boolean ok() {
            return HG.hasScreen() && !(HG.currentScreen() instanceof AdScreen) && HG.currentScreen().state == 0;
         }
      });
   }

   /** Starts the MIDlet with the JAD pointed at an ad server on port and waits for its first ad screen. */
   static void boot(int port) throws Exception {
      File jad = File.createTempFile("phone", ".jad");
      jad.deleteOnExit();
      String text = new String(Files.readAllBytes(Paths.get("src/main/jad/hg.jad")), "UTF-8");
      Files.write(jad.toPath(), text.replace("127.0.0.1:8765/ad", "127.0.0.1:" + port + "/ad").getBytes("UTF-8"));
      // With the system class loader, the HG statics read here are the ones the MIDlet uses.
      Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", jad.getPath(), "unnamed.HG"});
      waitFor(new Check() {
         public boolean ok() {
            return HG.currentScreen() instanceof AdScreen;
         }
      });
   }

   static AdBase top() {
      return HG.currentScreen();
   }

   /** Back to a fresh main menu, not paused. */
   static void home() throws Exception {
      run(new Runnable() {
         public void run() {
            HG.resumeGame();
            HG.clearScreens();
            HG.openScreen(0);
         }
      });
   }

   static void waitFor(Check check) throws Exception {
      // Polls every 20 ms, for up to 20 s.
      long end = System.currentTimeMillis() + 20000;
      while (!check.ok()) {
         if (System.currentTimeMillis() > end)
            throw new AssertionError("timed out");
         Thread.sleep(20);
      }
   }

   static GameCanvas canvas() {
      return (GameCanvas) Display.getDisplay(HG.instance).getCurrent();
   }

   /** Runs r on the phone's event queue and waits until it and one more frame are done. */
   static void run(final Runnable r) throws Exception {
      // An array, so the anonymous class can set it.
      final boolean[] done = new boolean[1];
      // callSerially runs r on the event thread after the events already queued.
      Display.getDisplay(HG.instance).callSerially(new Runnable() {
         public void run() {
            r.run();
            done[0] = true;
         }
      });
      waitFor(new Check() {
         public boolean ok() {
            return done[0];
         }
      });
      // Leaves time for one more frame to be drawn.
      Thread.sleep(120);
   }

   /** Presses a key of the phone (a Canvas key code or -6/-7 for the soft keys). */
   static void key(final int code) throws Exception {
      run(new Runnable() {
         public void run() {
            canvas().keyPressed(code);
         }
      });
   }

   static void tap(final int x, final int y) throws Exception {
      run(new Runnable() {
         public void run() {
            canvas().pointerPressed(x, y);
         }
      });
   }

   static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
}
