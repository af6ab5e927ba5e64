/*
 * Fixes the screen at 240x320 with three HUD slots and a 15x13 map, using the /gt and /f tables,
 * then checks HudRenderer.layout for modes 1 and 2 and Dialog's summed height.
 */
package game;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** HUD slot positions on 240x320 with 40-pixel slots, and the dialog's content height. */
public class HudLayoutTest {
    @Before
    public void setUp() throws Exception {
        Device.init();
        Layout.load("/gt");
        Layout.load("/f");
        Layout.width = 240;
        Layout.height = 320;
        // slotCount and the map size are set before any layout call, because the layout reads
        // them.
        GameState.slotCount = 3;
        MapRenderer.reset(15, 13);
    }

    @Test
    public void slotsSpreadEvenlyAtTheModesHeight() {
        HudRenderer.layout(1);
        // Three slots 70 pixels apart.
        assertArrayEquals(new int[]{30, 100, 170}, HudRenderer.slotX);
        // above the soft-key icons (12) and a 6-pixel margin
        assertArrayEquals(new int[]{262, 262, 262}, HudRenderer.slotY);
        assertEquals(99, HudRenderer.topEdge);
        HudRenderer.layout(2);
        assertArrayEquals(new int[]{34, 34, 34}, HudRenderer.slotY);
        // Row 12 is the last of the 13 map rows, so in mode 2 the whole map height is in view.
        assertEquals(12, MapRenderer.bottom);
    }

    @Test
    public void dialogCountsLinesSpacersAndIcons() {
        Dialog d = new Dialog(100, 50, 0);
        d.addText("one\ntwo", new int[]{17, 0, 10, 0, 0, 0, 0});
        d.addObject(new Byte((byte) 12), MapRenderer.textStyle);
        d.addIcon(2, 1, MapRenderer.iconStyle);
        // Two lines at the style's 10-pixel height, then 12 for the Byte spacer and 12 for icon 2.
        assertEquals(2 * 10 + 12 + 12, d.contentHeight);
    }
}
