package game;

import javax.microedition.lcdui.Graphics;

/**
 * The level map: for each cell the unit slot on it (-1 for none), its part (bit 0 the unit's first
 * cell, bit 1 its last) and its animation frame. left, top, right and bottom are the cells in
 * view, inclusive; the view is drawn from the top-left corner that the mode view sets with
 * setArea. textStyle and iconStyle are the Dialog style arrays of a dialog's spacers and icon.
 */
public final class MapRenderer {
    /** Image of the unit cells: frame = part * 3 + animation frame. */
    private static final int CELL_IMAGE = 40;

    public static int left;
    public static int top;
    public static int right;
    public static int bottom;
    public static int[] textStyle = {17, 0, 0, 0, 0, 0, 0};
    public static int[] iconStyle = {17, 0, 0, 0, 0, 0, 0};

    private static int columns;
    private static int rows;
    /**
     * -1 marks an empty cell. Slots are stored as bytes, so only 0 to 127 read as occupied.
     */
    static byte[][] slotAt = new byte[0][0];
    private static byte[][] partAt = new byte[0][0];
    private static byte[][] frameAt = new byte[0][0];
    private static int originX;
    private static int originY;

    /** An empty map of the given size, all of it in view. */
    public static void reset(int columnCount, int rowCount) {
        columns = columnCount;
        rows = rowCount;
        // All three tables are indexed [row][column].
        slotAt = new byte[rows][columns];
        partAt = new byte[rows][columns];
        frameAt = new byte[rows][columns];
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                slotAt[r][c] = -1;
            }
        }
        left = 0;
        top = 0;
        // The whole map stays in view until setArea narrows it.
        right = columns - 1;
        bottom = rows - 1;
    }

    /** Side of a map cell in pixels. */
    public static int cellSize() {
        // Cells are square, with the side equal to the frame width of image 40.
        return Layout.imageWidth(CELL_IMAGE);
    }

    /** Puts unit slot on a cell, as its first and/or last cell. */
    public static void paintCell(int col, int row, int slot, boolean first, boolean last) {
        slotAt[row][col] = (byte) slot;
        // A one-cell unit is both first and last: part 3, frames 9 to 11.
        partAt[row][col] = (byte) ((first ? 1 : 0) | (last ? 2 : 0));
        // Placing a unit restarts the cell's animation.
        frameAt[row][col] = 0;
    }

    /** Sets the animation frame of a cell. */
    public static void paintCell(int col, int row, int frame) {
        frameAt[row][col] = (byte) frame;
    }

    /** The view starts at the map's top-left cell and takes the whole cells that fit in w by h. */
    public static void setArea(int x, int y, int w, int h) {
        originX = x;
        originY = y;
        left = 0;
        top = 0;
        // Only whole cells fit: 240 pixels of 16-pixel cells is 15 columns. min keeps the view
        // inside the map.
        right = Math.min(columns, w / cellSize()) - 1;
        bottom = Math.min(rows, h / cellSize()) - 1;
    }

    /** Draws the unit cells in view; empty cells show the ground below them. */
    public static void paint(Graphics g) {
        int size = cellSize();
        for (int r = top; r <= bottom; r++) {
            for (int c = left; c <= right; c++) {
                if (slotAt[r][c] >= 0) {
                    // The view's left and top cell is drawn at the origin. Anchor 20 is TOP |
                    // LEFT.
                    Layout.drawFrame(g, originX + (c - left) * size, originY + (r - top) * size,
                            CELL_IMAGE, partAt[r][c] * 3 + frameAt[r][c], 20);
                }
            }
        }
    }
}
