package game;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

import unnamed.HG;

/** Level select to the game screen and back, by the phone's keys. */
public class GameFlowTest {
   @Before
   public void home() throws Exception {
      // Every test starts from a booted phone at the home menu.
      Phone.start();
      Phone.home();
   }

   /** Waits for a level's first ticks: the stack dropped and its name in a dialog. */
   private static void waitForLevel() throws Exception {
      Phone.waitFor(new Phone.Check() {
         public boolean ok() {
            // More than five ticks have run, so the level is past its first frames.
            return AdManager.sessionActive && !HG.hasScreen() && GameState.dialogVisible && GameState.tick > 5;
         }
      });
   }

   @Test
   public void levelStartsRunsPausesAndQuitsToTheMenu() throws Exception {
      Phone.key(Phone.SOFT_LEFT); // Play
      Phone.key(Phone.DOWN);
      Phone.key(Phone.FIRE); // Levels
      assertEquals(6, Phone.top().state);
      Phone.key(Phone.FIRE); // level 1: transition, loader, game screen
      waitForLevel();
      assertEquals(0, GameState.level);
      // FIRE closes the level-name dialog.
      Phone.key(Phone.FIRE);
      assertFalse(GameState.dialogVisible);

      Phone.key(Phone.SOFT_RIGHT);
      assertEquals(7, Phone.top().state);
      Phone.key(Phone.FIRE); // Continue
      assertFalse(HG.hasScreen());
      Phone.key(GameCanvas.KEY_STAR);
      assertTrue(HG.isPaused());
      // While paused the tick count must not move for 200 ms.
      final int tick = GameState.tick;
      Thread.sleep(200);
      assertEquals(tick, GameState.tick);
      Phone.key(GameCanvas.KEY_STAR);
      assertFalse(HG.isPaused());

      // The third pause entry quits to the menu.
      Phone.key(Phone.SOFT_LEFT);
      Phone.key(Phone.DOWN);
      Phone.key(Phone.DOWN);
      Phone.key(Phone.FIRE); // Quit to menu
      assertEquals(0, Phone.top().state);
      // Leaving the level ends the ad session.
      assertFalse(AdManager.sessionActive);
   }

   @Test
   public void aTapWhereNewGameIsDrawnStartsALevel() throws Exception {
      Phone.key(Phone.SOFT_LEFT); // Play
      Phone.key(Phone.FIRE); // Challenge: its list is drawn lower, under a picture
      final AdBase challenge = Phone.top();
      final int[] band = {-1, -1}; // the rows of the selection band, found at x 0
      // Renders the challenge screen off-screen and scans pixel column 0 for the selection colour.
      Phone.run(new Runnable() {
         public void run() {
            Image image = Image.createImage(Layout.width, Layout.height);
            GameView.drawContent(image.getGraphics(), challenge);
            int[] column = new int[Layout.height];
            image.getRGB(column, 0, 1, 0, 0, 1, Layout.height);
            for (int y = 0; y < Layout.height; y++)
               if ((column[y] & 0xffffff) == Layout.color(22)) {
                  if (band[0] < 0)
                     band[0] = y;
                  band[1] = y;
               }
         }
      });
      // A band must be found below the top row.
      assertTrue(band[0] > 0);
      // Taps the middle row of the band.
      Phone.tap(Layout.width / 2, (band[0] + band[1]) / 2);
      waitForLevel();
   }

   @Test
   public void playsFirstEntryStartsALevelWhosePauseMenuStartsTheSavedGame() throws Exception {
      Phone.key(Phone.SOFT_LEFT); // Play
      Phone.key(Phone.FIRE); // Challenge
      assertEquals(4, Phone.top().state);
      Phone.key(Phone.FIRE); // New game
      waitForLevel();
      Phone.key(Phone.FIRE);
      Phone.key(Phone.SOFT_RIGHT);
      Phone.key(Phone.DOWN);
      // The second entry of the pause menu.
      Phone.key(Phone.FIRE); // Saved game: the level starts again
      waitForLevel();
   }
}
