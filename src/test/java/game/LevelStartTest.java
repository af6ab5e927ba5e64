package game;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

import unnamed.HG;

/** The level start as HG and the loader join it, and the game screen it leaves running. */
public class LevelStartTest {
    @Before
    public void setUp() {
        TestScreen.setUp();
        FrameUpdater.init();
        AdManager.sessionActive = false;
    }

    private static int usedSlots() {
        int n = 0;
        for (int i = 0; i < 100; i++) {
            if (UnitSlots.slots[0][i] != 0) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void levelCommandRunsTransitionLoaderAndLoadScreen() {
        AdManager.onCommand(2, 3);
        assertEquals("transition rising", 1, HG.getPendingKind());
        assertEquals(0x4000, AdManager.prepare(0));
        int result = AdManager.prepare(2);
        assertEquals(0x3003, result);
        HG.dispatch(result, 0);
        assertTrue(AdManager.sessionActive);
        assertEquals(3, GameState.level);
        assertEquals(2, GameState.mode);
        assertTrue("level name shown", GameState.dialogVisible);
        assertEquals(34, HudRenderer.slotY[0]);
        assertTrue(usedSlots() > 0);
        assertEquals(0, GameState.tick);
        AdManager.update();
        assertEquals(1, GameState.tick);
    }

    @Test
    public void saveSlotContinuesAtLastOpenLevel() {
        Ticker.levelMask = 7;
        AdManager.onCommand(8, 1);
        assertEquals(0x3002, AdManager.prepare(2));
        Ticker.levelMask = 1;
    }

    @Test
    public void fireClosesDialogAndSoftKeyReleaseOpensPause() {
        AdBase.loadMenuTable();
        HG.dispatch(0x3000, 0);
        assertTrue(GameState.dialogVisible);
        assertFalse("release without press", AdManager.onKey(9, false));
        AdManager.onKey(6, true);
        assertFalse(GameState.dialogVisible);
        AdManager.onBack();
        assertFalse(AdManager.onKey(7, true));
        assertTrue(AdManager.onKey(7, false));
        assertEquals("pause menu", 4, HG.currentScreen().state);
    }
}
