/*
 * Drives the main menu from start to quit. FIRE on Exit opens a non-opaque confirmation popup in
 * state 3, and a second FIRE confirms it. The test passes once HG.instance is no longer the
 * current MIDlet.
 */
package game;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.HG;

public class ExitTest {
   @Test
   public void exitAsksThenQuitsThroughTheEndAdStandIn() throws Exception {
      Phone.start();
      // Seven DOWN presses move the selection from the first item to Exit.
      for (int i = 0; i < 7; i++)
         Phone.key(Phone.DOWN);
      Phone.key(Phone.FIRE); // Exit: the popup
      assertEquals(3, Phone.top().state);
      assertFalse(Phone.top().opaque);
      Phone.key(Phone.FIRE); // Yes: state 12
      Phone.waitFor(new Phone.Check() {
         public boolean ok() {
            return MIDletBridge.getCurrentMIDlet() != HG.instance;
         }
      });
   }
}
