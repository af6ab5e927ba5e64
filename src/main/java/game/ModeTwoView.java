package game;

import javax.microedition.lcdui.Graphics;

/**
 * Game screen of view mode 2: the HUD slots (with their values) under the top strip and the map
 * below them down to the soft-key icons, with the arrow hints centred on the map.
 */
public final class ModeTwoView {
    public static void init() {
        // Six pixels below the top strip.
        int slotTop = Layout.imageHeight(28) + 6;
        for (int i = 0; i < HudRenderer.slotY.length; i++) {
            HudRenderer.slotY[i] = slotTop;
        }
        int cell = MapRenderer.cellSize();
        // The first whole cell below the slots and a 6-pixel gap.
        int mapTop = (slotTop + Layout.imageHeight(34) + 6 + cell - 1) / cell * cell;
        int mapBottom = Layout.height - 6 - Layout.imageHeight(2);
        MapRenderer.setArea(0, mapTop, Layout.width, mapBottom - mapTop);
        // Half of the 96-pixel hint span above the map's middle.
        HudRenderer.topEdge = (mapTop + mapBottom) / 2 - 48;
    }

    public static void paint(Graphics g) {
        MapRenderer.paint(g);
    }
}
