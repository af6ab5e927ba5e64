package game;

import static org.junit.Assert.*;

import org.junit.Test;

/** Which level a save slot continues at. */
public class LevelStartTest {
    @Test
    public void saveSlotContinuesAtLastOpenLevel() {
        Ticker.levelMask = 7;
        AdManager.onCommand(8, 1);
        assertEquals(0x3002, AdManager.prepare(2));
        // Puts back the mask other tests start from.
        Ticker.levelMask = 1;
    }
}
