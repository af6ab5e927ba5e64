package game;

import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.HG;

/** Level select to the game screen and back, by the phone's keys. */
public class GameFlowTest {
   @Test
   public void levelStartsRunsPausesAndQuitsToTheMenu() throws Exception {
      Phone.start();
      Phone.key(Phone.SOFT_LEFT); // Play
      Phone.key(Phone.DOWN);
      Phone.key(Phone.FIRE); // Levels
      assertEquals(6, Phone.top().state);
      Phone.key(Phone.FIRE); // level 1: transition, loader, game screen
      Phone.waitFor(new Phone.Check() {
         public boolean ok() {
            return AdManager.sessionActive && !HG.hasScreen() && GameState.tick > 5;
         }
      });
      assertEquals(0, GameState.level);
      assertTrue(GameState.dialogVisible);
      Phone.key(Phone.FIRE);
      assertFalse(GameState.dialogVisible);

      Phone.key(Phone.SOFT_RIGHT);
      assertEquals(4, Phone.top().state);
      Phone.key(Phone.FIRE); // Resume
      assertFalse(HG.hasScreen());
      Phone.key(GameCanvas.KEY_STAR);
      assertTrue(HG.isPaused());
      final int tick = GameState.tick;
      Thread.sleep(200);
      assertEquals(tick, GameState.tick);
      Phone.key(GameCanvas.KEY_STAR);
      assertFalse(HG.isPaused());

      Phone.key(Phone.SOFT_LEFT);
      Phone.key(Phone.DOWN);
      Phone.key(Phone.FIRE); // Quit to menu
      assertEquals(0, Phone.top().state);
      assertFalse(AdManager.sessionActive);
   }
}
