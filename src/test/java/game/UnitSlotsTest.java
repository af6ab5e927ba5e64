/*
 * Tests UnitSlots against a small definition table put in place of UnitDefs.stats. setUp installs
 * three definitions and fresh empty counters and slot rows, a 15x13 map and reset actors. tearDown
 * restores the original table. Each test spawns units and then reads the slot rows and counters
 * directly.
 */
package game;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The unit pool on its own definitions: 1 wide (3x1), 2 tall (1x3), both of 3 parts; 3 single. */
public class UnitSlotsTest {
    /**
     * Captured when the class loads, so tearDown can give other test classes the real table back.
     */
    private static final int[][] defaults = UnitDefs.stats;

    @After
    public void tearDown() {
        UnitDefs.stats = defaults;
    }

    @Before
    public void setUp() {
        // Row 0 stays all zero, and definitions 1 to 3 fill rows 1 to 3. Columns 0 and 1 take the
        // sizes, column 23 the part count, and column 17 the values 5, 6 and 7 by which the
        // per-type counters are indexed below.
        UnitDefs.stats = new int[4][24];
        int[][] defs = {{3, 1, 5, 3}, {1, 3, 6, 3}, {1, 1, 7, 1}};
        for (int i = 0; i < 3; i++) {
            UnitDefs.stats[i + 1][0] = defs[i][0];
            UnitDefs.stats[i + 1][1] = defs[i][1];
            UnitDefs.stats[i + 1][17] = defs[i][2];
            UnitDefs.stats[i + 1][23] = defs[i][3];
        }
        // Nine rows of 100 slots, all starting at zero.
        UnitSlots.slots = new byte[9][100];
        UnitSlots.unitsPerOwner = new byte[4];
        UnitSlots.unitsPerType = new byte[16];
        UnitSlots.activeUnitsPerType = new byte[16];
        MapRenderer.reset(15, 13);
        Actors.reset();
        GameState.focusSlot = -1;
    }

    @Test
    public void spawnAddsChildrenAlongTheLongAxis() {
        assertTrue(UnitSlots.spawn(1, 2, 4, 3, 0, -1));
        assertTrue(UnitSlots.spawn(2, 2, 8, 3, 1, -1));
        byte[][] s = UnitSlots.slots;
        // wide at facing 0: children to the right; tall at facing 1: lies 3x1, children right
        int[][] expect = {{2, 4, -1}, {3, 4, 0}, {4, 4, 0}, {2, 8, -1}, {3, 8, 3}, {4, 8, 3}};
        for (int i = 0; i < expect.length; i++) {
            assertEquals("col " + i, expect[i][0], s[1][i]);
            assertEquals("row " + i, expect[i][1], s[2][i]);
            assertEquals("parent " + i, expect[i][2], s[8][i]);
        }
        assertEquals(1, UnitSlots.unitsPerOwner[1]);
        assertEquals(1, UnitSlots.activeUnitsPerType[5]);
        // Only the head counts as active, while all three parts count in unitsPerType: 1 against 3
        // for type 5.
        assertEquals(3, UnitSlots.unitsPerType[5]);
        assertEquals(3, MapRenderer.slotAt[8][4]);
        assertEquals(-1, MapRenderer.slotAt[9][2]);
    }

    @Test
    public void findSlotTakesNearestHealthyFreeSlot() {
        UnitSlots.spawn(3, 9, 9, 3, 0, -1);
        UnitSlots.spawn(3, 1, 1, 0, 0, -1);
        UnitSlots.spawn(3, 2, 2, 3, 0, -1);
        UnitSlots.spawn(3, 3, 3, 3, 0, -1);
        // Of the four units, slot 1 was spawned with health 0. This line and the two actor rows
        // below change slots 1 and 2, leaving slot 3 as the answer for (5,7) and none for (5,6).
        UnitSlots.slots[3][2] = 1;
        Actors.data[5][1] = 1;
        Actors.data[5][2] = 1;
        assertEquals(3, UnitSlots.findSlot(5, 7));
        assertEquals(-1, UnitSlots.findSlot(5, 6));
    }

    @Test
    public void weakenLowersHealthUnlessUnbreakable() {
        UnitSlots.spawn(3, 1, 1, 3, 1, -1);
        UnitSlots.spawn(3, 2, 2, 127, 0, -1);
        // Slot 0 starts at health 3 and drops to 2. Slot 1, spawned with 127, keeps that value.
        UnitSlots.weaken(0);
        UnitSlots.weaken(1);
        assertEquals(2, UnitSlots.getHealth(0));
        assertEquals(9, UnitSlots.slots[5][0]);
        assertEquals(127, UnitSlots.getHealth(1));
    }

    @Test
    public void removeUnitsInViewFreesOnlyThoseInView() {
        UnitSlots.spawn(3, 1, 1, 3, 0, -1);
        UnitSlots.spawn(3, 10, 10, 3, 0, -1);
        // The actor and focus state that removing units must reset: the actor entry goes to -1 and
        // focusSlot goes to -1.
        Actors.data[4][25] = 0;
        Actors.data[4][14] = 11;
        GameState.focusSlot = 0;
        GameState.selectedUnit = 3;
        // the view takes in column 0, row 0, where the free slots read
        MapRenderer.left = 0;
        MapRenderer.top = 0;
        MapRenderer.right = 5;
        MapRenderer.bottom = 5;
        UnitSlots.removeUnitsInView();
        // Slot 0 at (1,1) lies in the 0..5 view and is freed. Slot 1 at (10,10) lies outside it
        // and keeps its value of 3.
        assertEquals(0, UnitSlots.slots[0][0]);
        assertEquals(3, UnitSlots.slots[0][1]);
        // Only one unit of type 7 remains after the removal.
        assertEquals(1, UnitSlots.unitsPerType[7]);
        assertEquals(-1, Actors.data[4][25]);
        assertEquals(-1, GameState.focusSlot);
    }
}
