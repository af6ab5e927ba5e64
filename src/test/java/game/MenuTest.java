/*
 * Drives the running MIDlet through Phone with key presses and taps, then checks the result
 * through the current screen's state number, HG.readConfig values and Network.pendingSlot. One
 * MIDlet is shared by all tests: @Before starts it on first use only and resets it to a fresh main
 * menu each time. Tests that change shared statics, the menu table or settings put them back in
 * finally blocks so later tests see the defaults.
 */
package game;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;

import unnamed.HG;

/** The menu jobs, driven by the phone's keys and taps from the main menu. */
public class MenuTest {
   @Before
   public void home() throws Exception {
      // Phone.start returns at once once the MIDlet is up. home then unpauses, clears screens and
      // opens state 0.
      Phone.start();
      Phone.home();
   }

   /**
    * Each press goes through Phone.run, so it waits for the event and one more frame before the
    * next.
    */
   private static void keys(int key, int times) throws Exception {
      for (int i = 0; i < times; i++)
         Phone.key(key);
   }

   @Test
   public void mainMenuHoldsLinkItemsThatOpenTheirUrl() throws Exception {
      AdBase menu = Phone.top();
      assertEquals(9, menu.getItemCount());
      // the entry with -prio 5 at index 5, the one without at the end
      assertArrayEquals(new int[] {207, 131102, 0}, pick(menu.getItem(5)));
      // pick keeps item fields 0, 3 and 4 for comparison.
      assertArrayEquals(new int[] {207, 131103, 1}, pick(menu.getItem(8)));
      PrintStream out = System.out;
      ByteArrayOutputStream seen = new ByteArrayOutputStream();
      // The opened link is looked for in standard output, so it is captured here. The finally
      // block puts the real stream back even when a key press throws.
      System.setOut(new PrintStream(seen, true));
      try {
         keys(Phone.DOWN, 5);
         Phone.key(Phone.FIRE);
         // Gives the activation time to print before System.out is restored.
         Thread.sleep(300);
      } finally {
         System.setOut(out);
      }
      assertTrue(seen.toString(), seen.toString().contains("http://127.0.0.1:8765/more"));
   }

   private static int[] pick(int[] item) {
      return new int[] {item[0], item[3], item[4]};
   }

   @Test
   public void keysMoveSelectAndGoBackThroughHistory() throws Exception {
      // A fresh main menu starts at the top of its list.
      assertFalse(Phone.top().canScrollUp);
      Phone.key(Phone.UP); // wraps to the last item, scrolling the list
      // waitFor polls every 20 ms for up to 20 s, because the scroll may take several frames.
      Phone.waitFor(new Phone.Check() {
         public boolean ok() {
            return Phone.top().canScrollUp && !Phone.top().canScrollDown;
         }
      });
      Phone.home();
      Phone.key(Phone.SOFT_LEFT); // activates the selection: Play
      assertEquals(1, Phone.top().state);
      Phone.key(Phone.DOWN);
      Phone.key(Phone.FIRE); // Levels
      assertEquals(6, Phone.top().state);
      // Each SOFT_RIGHT steps back one entry in the history: 6 to 1, then 1 to 0.
      Phone.key(Phone.SOFT_RIGHT);
      assertEquals(1, Phone.top().state);
      Phone.key(Phone.SOFT_RIGHT);
      assertEquals(0, Phone.top().state);
   }

   @Test
   public void tapSelectsSecondTapActivatesDragScrolls() throws Exception {
      AdBase menu = Phone.top();
      // Field 1 of the first item is used as the row height. With h = 20, y is contentTop + 30,
      // the middle of the second row when rows are equally tall.
      int h = menu.getItem(0)[1];
      int x = menu.contentLeft + 4, y = menu.contentTop + h + h / 2;
      Phone.tap(x, y);
      // The first tap only selects, so the state stays 0. The second tap on the same spot opens
      // state 10.
      assertEquals(0, Phone.top().state);
      Phone.tap(x, y);
      assertEquals(10, Phone.top().state);
      Phone.home();
      Phone.run(new Runnable() {
         public void run() {
            // Press and drag run in one queued task, so no frame falls between them.
            Phone.canvas().pointerPressed(60, 120);
            Phone.canvas().pointerDragged(60, 200);
         }
      });
      assertTrue(Phone.top().canScrollUp);
   }

   @Test
   public void settingsChangeApplyAndAreReadBackAtTheNextStart() throws Exception {
      Phone.key(Phone.DOWN);
      Phone.key(Phone.FIRE);
      assertEquals(10, Phone.top().state);
      Phone.key(Phone.RIGHT); // music volume
      // One RIGHT press moves the music volume, config 4, from its default to 10.
      assertEquals(10, HG.readConfig(4));
      Phone.key(Phone.DOWN);
      Phone.key(Phone.RIGHT); // effects volume resets the music volume
      assertEquals(10, HG.readConfig(5));
      assertEquals(0, HG.readConfig(4));
      Phone.key(Phone.DOWN);
      Phone.key(Phone.FIRE); // the check box, on by default
      // FIRE toggles the box, so config 1 goes to 0.
      assertEquals(0, HG.readConfig(1));
      Phone.key(Phone.SOFT_LEFT); // apply
      assertEquals(0, Phone.top().state);

      // Reads the first 9 bytes of record 0 as saved by the apply and compares them byte for byte.
      DataInputStream in = Config.openRead(0);
      byte[] saved = new byte[9];
      in.readFully(saved);
      assertArrayEquals(new byte[] {8, 0, 0, 0, 0, 0, 10, 0, 0}, saved);
      // Clearing the private static configBytes by reflection makes the next reads come from the
      // saved record, as at a new start.
      Field config = HG.class.getDeclaredField("configBytes");
      config.setAccessible(true);
      config.set(null, null);
      assertEquals(10, HG.readConfig(5));
      assertEquals(0, HG.readConfig(1));
   }

   @Test
   public void aDragSnapsTheSliderToItsStepSize() throws Exception {
      Phone.key(Phone.DOWN);
      Phone.key(Phone.FIRE);
      final AdBase settings = Phone.top();
      int[] music = settings.getItem(1); // selected; a row of the shared menu table
      assertEquals(206, music[0]);
      // The menu table is shared by every test, so the real step and count are kept and restored
      // in finally.
      int step = music[7], count = music[8];
      music[7] = 20; // 0..100 in 5 steps of 20
      music[8] = 5;
      try {
         Phone.run(new Runnable() {
            public void run() {
               // A one-pixel drag at mid-width of the content. The test expects 40, a multiple of
               // the step 20.
               int x = settings.contentLeft + settings.contentWidth / 2, y = settings.contentTop + 8;
               HG.onPointerDragged(x, y, x + 1, y);
            }
         });
         assertEquals(40, HG.readConfig(4));
      } finally {
         music[7] = step;
         music[8] = count;
         // Revert undoes the volume the drag set, so it does not leak into other tests.
         Phone.key(Phone.SOFT_RIGHT); // revert
      }
   }

   @Test
   public void keysOnAMenuWithoutItemsStillReachItsBackCommand() throws Exception {
      Phone.run(new Runnable() {
         public void run() {
            HG.dispatch(0x400B, -1); // state 11: no items, back opens the settings
         }
      });
      assertEquals(11, Phone.top().state);
      // FIRE on a list with no items still runs the back command, which opens state 10.
      Phone.key(Phone.FIRE);
      assertEquals(10, Phone.top().state);
   }

   @Test
   public void historyHoldsTheMainMenuOnlyWhenAnEntryIsState0() throws Exception {
      Phone.key(Phone.FIRE); // Play
      Phone.key(Phone.FIRE); // Challenge
      // Play and then Challenge leave the main menu, state 0, in the history, so there is a back
      // state.
      assertTrue(Phone.top().hasBackState());
      final AdBase menu = new AdBase();
      // The pushes run on the phone's event thread like the app's own calls. None of the pushed
      // states is 0, so hasBackState is false.
      Phone.run(new Runnable() {
         public void run() {
            menu.pushState(1, 0);
            menu.pushState(20, 0);
            menu.pushState(13, 0);
         }
      });
      assertFalse(menu.hasBackState());
   }

   /**
    * A read that blocks fails the test after 10 s instead of hanging the run.
    */
   @Test(timeout = 10000)
   public void aTableLoadedOnFirstUseThatCannotBeReadReadsAsEmpty() {
      // Points table 4 at a suffix with no resource. The finally block restores mode 1 and "ad"
      // and reloads, so other tests get the ad strings back.
      Config.modes[4] = 4;
      Config.suffixes[4] = "missing";
      LocaleText.refreshTables(); // drops the ad strings
      try {
         // 4 << 16 is 0x40000, the id read from the unreadable table.
         assertEquals("", LocaleText.getString(4 << 16));
      } finally {
         Config.modes[4] = 1;
         Config.suffixes[4] = "ad";
         LocaleText.refreshTables();
      }
   }

   @Test
   public void revertRestoresTheValuesFromWhenTheScreenOpenedAndStopsThePreview() throws Exception {
      // The values from before the screen opened, which revert must bring back.
      final int music = HG.readConfig(4), effects = HG.readConfig(5);
      Phone.key(Phone.DOWN);
      Phone.key(Phone.FIRE);
      Phone.key(Phone.RIGHT); // music volume: the menu music, and the effects volume at 0
      // The music change starts slot 1 as a preview.
      assertEquals(1, Network.pendingSlot());
      Phone.run(new Runnable() {
         public void run() { // turned and back: the screen is laid out again from its state
            Phone.canvas().sizeChanged(220, 176);
            Phone.canvas().sizeChanged(176, 220);
         }
      });
      Phone.key(GameCanvas.KEY_STAR); // resumes after the message
      Phone.key(Phone.DOWN);
      Phone.key(Phone.RIGHT); // effects volume: stops the music, plays effect 12
      assertEquals(10, HG.readConfig(5));
      // Slot 12 has replaced the music as the pending sound.
      assertEquals(12, Network.pendingSlot());
      Phone.key(Phone.SOFT_RIGHT); // revert
      assertEquals(0, Phone.top().state);
      assertEquals(music, HG.readConfig(4));
      assertEquals(effects, HG.readConfig(5));
      // -1 shows that revert stopped the preview.
      assertEquals(-1, Network.pendingSlot());
   }

   @Test
   public void helpHighScoresAboutAndTextPagesOpenAndClose() throws Exception {
      // The third main menu entry opens state 20, and FIRE there opens page state 21.
      keys(Phone.DOWN, 2);
      Phone.key(Phone.FIRE);
      assertEquals(20, Phone.top().state);
      Phone.key(Phone.FIRE); // the first help page
      assertEquals(21, Phone.top().state);
      Phone.key(Phone.SOFT_RIGHT);
      assertEquals(20, Phone.top().state);

      Phone.home();
      keys(Phone.DOWN, 3);
      Phone.key(Phone.FIRE);
      assertEquals(13, Phone.top().state);
      // No score has been saved in this run, so row 3 shows the placeholder text.
      assertEquals("No high score yet", Phone.top().getItemLines(3)[0]);
      Phone.key(Phone.SOFT_RIGHT);
      assertEquals(0, Phone.top().state);

      Phone.home();
      keys(Phone.DOWN, 4);
      Phone.key(Phone.FIRE);
      AdBase about = Phone.top();
      assertEquals(26, about.state);
      assertEquals("(c) 2011", about.getItemLines(0)[0]);
      assertEquals("1.0.0", about.getItemLines(3)[0]);

      Phone.home();
      keys(Phone.DOWN, 6);
      Phone.key(Phone.FIRE); // Story: text page 0x6010
      // The story page is pending until a second FIRE dismisses it and returns to state 0.
      assertTrue(Resources.hasPending());
      Phone.key(Phone.FIRE);
      assertFalse(Resources.hasPending());
      assertEquals(0, Phone.top().state);
   }

   @Test
   public void landscapeShowsMessageThatPortraitClears() throws Exception {
      Phone.run(new Runnable() {
         public void run() {
            Phone.canvas().sizeChanged(220, 176);
         }
      });
      // Landscape raises message 0x9f. Portrait clears it to -1.
      assertEquals(0x9f, HG.getMessageId());
      Phone.run(new Runnable() {
         public void run() {
            Phone.canvas().sizeChanged(176, 220);
         }
      });
      assertEquals(-1, HG.getMessageId());
   }
}
