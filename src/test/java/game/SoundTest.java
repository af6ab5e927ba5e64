/*
 * Checks on the running MIDlet that pausing with the star key clears the pending music slot and
 * that resuming makes slot 1 pending again.
 */
package game;

import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.HG;

/** Pause stops the music, and resume starts it again. */
public class SoundTest {
   @Test
   public void pauseStopsTheMusicAndResumeStartsIt() throws Exception {
      Phone.start();
      Phone.home();
      Phone.run(new Runnable() {
         public void run() {
            // Sets config 4 to 50 and starts music slot 1 on the event thread before pausing.
            HG.writeConfig(4, 50);
            Network.playMusic(1);
         }
      });
      assertEquals(1, Network.pendingSlot());
      Phone.key(GameCanvas.KEY_STAR); // pause
      assertTrue(HG.isPaused());
      assertEquals(-1, Network.pendingSlot());
      Phone.key(GameCanvas.KEY_STAR); // resume
      assertEquals(1, Network.pendingSlot());
   }
}
