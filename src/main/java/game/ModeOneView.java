package game;

import javax.microedition.lcdui.Graphics;

/**
 * Game screen of view mode 1: the HUD slots along the bottom, above the soft-key icons, and the
 * map between them and the top strip, with the arrow hints centred on the map.
 */
public final class ModeOneView {
    /**
     * Needs the image sizes loaded and the map reset first, since the cell size and the map's size
     * bound the view.
     */
    public static void init() {
        // Six pixels above the soft-key icons (image 2) and one slot height (image 34).
        int slotTop = Layout.height - 6 - Layout.imageHeight(2) - Layout.imageHeight(34);
        for (int i = 0; i < HudRenderer.slotY.length; i++) {
            HudRenderer.slotY[i] = slotTop;
        }
        int cell = MapRenderer.cellSize();
        // The map starts on the first whole cell under the top strip.
        int mapTop = (Layout.imageHeight(28) + cell - 1) / cell * cell;
        // Leaves a 6-pixel gap above the slots.
        MapRenderer.setArea(0, mapTop, Layout.width, slotTop - 6 - mapTop);
        // The arrow hints span 96 pixels from topEdge.
        HudRenderer.topEdge = (mapTop + slotTop) / 2 - 48;
    }

    public static void paint(Graphics g) {
        MapRenderer.paint(g);
    }
}
