package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A box of width by height holding, top to bottom, wrapped text, spacers (a Byte of that many
 * pixels) and icons (a frame of an image). Each entry keeps the style array it was added with:
 * [0] anchor (its horizontal part places the entry in the box), [2] line height, [3] font,
 * [4] text style (0 plain, 1 outlined), [5] colour, [6] outline colour. Text wraps at wrapWidth,
 * which starts as the box width; contentHeight is the height of all entries. Mode 0 draws the
 * entries from the top of the box, mode 1 centres them in its height.
 */
public final class Dialog {
    public int wrapWidth;
    public int contentHeight;
    public int height;
    private int width;
    private int mode;
    // each entry: {String[] lines | Byte | int[] {image, frame}, int[] style, Integer height}
    private Vector entries = new Vector();

    public Dialog(int width, int height, int mode) {
        this.width = width;
        this.height = height;
        this.mode = mode;
        // Lower wrapWidth before addText to narrow text; entries already added keep their lines.
        wrapWidth = width;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void addText(String text, int[] style) {
        // Lines are wrapped when added, with the font and wrapWidth of that moment.
        String[] lines = LocaleText.wrapText(text, Layout.font(style[3]), wrapWidth);
        // 3 lines of line height 14 add 42 to contentHeight.
        add(lines, style, lines.length * style[2]);
    }

    /** o is a Byte: a spacer of that many pixels. */
    public void addObject(Object o, int[] style) {
        // A Byte limits a spacer to 127 pixels.
        add(o, style, ((Byte) o).byteValue());
    }

    public void addIcon(int image, int frame, int[] style) {
        add(new int[]{image, frame}, style, Layout.imageHeight(image));
    }

    private void add(Object entry, int[] style, int entryHeight) {
        entries.addElement(new Object[]{entry, style, new Integer(entryHeight)});
        // Entries are never removed, so contentHeight only grows.
        contentHeight += entryHeight;
    }

    /** Draws the box placed at x, y by anchor, clipped to the box. */
    public void paint(Graphics g, int x, int y, int anchor) {
        // HCENTER with width 100 at x 60 puts the left edge at 10.
        x -= (anchor & Graphics.HCENTER) != 0 ? width / 2 : (anchor & Graphics.RIGHT) != 0 ? width : 0;
        y -= (anchor & Graphics.VCENTER) != 0 ? height / 2 : (anchor & Graphics.BOTTOM) != 0 ? height : 0;
        g.setClip(x, y, width, height);
        // Height 100 with content 60 starts 20 down; content taller than the box starts above it
        // and the clip cuts both ends.
        int at = mode == 1 ? y + (height - contentHeight) / 2 : y;
        for (int i = 0; i < entries.size(); i++) {
            Object[] e = (Object[]) entries.elementAt(i);
            int[] style = (int[]) e[1];
            // The entry is drawn at the box's left, centre or right with its own anchor.
            int ex = x + ((style[0] & Graphics.HCENTER) != 0 ? width / 2 : (style[0] & Graphics.RIGHT) != 0 ? width : 0);
            if (e[0] instanceof String[]) {
                String[] lines = (String[]) e[0];
                for (int l = 0; l < lines.length; l++) {
                    Layout.drawText(g, ex, at + l * style[2], lines[l], style[3], style[0], style[4], style[5], style[6]);
                }
            } else if (e[0] instanceof int[]) {
                int[] icon = (int[]) e[0];
                Layout.drawFrame(g, ex, at, icon[0], icon[1], style[0]);
            }
            // Spacers are not drawn; they only move the next entry down.
            at += ((Integer) e[2]).intValue();
        }
        // Later drawing is not held to the box.
        Layout.resetClip(g);
    }
}
