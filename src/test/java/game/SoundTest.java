package game;

import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.HG;

/** The two volume settings exclude each other, and revert and pause stop what they started. */
public class SoundTest {
   @Test
   public void volumeSlidersAreExclusiveAndRevertStopsThePreview() throws Exception {
      Phone.start();
      Phone.home();
      Phone.key(Phone.DOWN);
      Phone.key(Phone.FIRE); // settings
      Phone.key(Phone.RIGHT); // music volume: menu music
      assertEquals(1, Network.pendingSlot());
      Phone.key(Phone.DOWN);
      Phone.key(Phone.RIGHT); // effects volume: stops the music, plays effect 12
      assertEquals(0, HG.readConfig(4));
      assertEquals(12, Network.pendingSlot());
      Phone.key(Phone.SOFT_RIGHT); // revert: both volumes off again
      assertEquals(0, HG.readConfig(5));
      assertEquals(-1, Network.pendingSlot());
   }

   @Test
   public void pauseStopsTheMusicAndResumeStartsIt() throws Exception {
      Phone.start();
      Phone.home();
      Phone.run(new Runnable() {
         public void run() {
            HG.writeConfig(4, 50);
            Network.navigate(1);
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
