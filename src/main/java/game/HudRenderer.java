/*
 * Lays out and paints the in-game HUD. layout(mode) fills the static metrics, the slot position
 * arrays and the arrow bounds, and runs the matching mode view's init, so it must run before paint
 * or showDialog. showDialog builds the shared AdManager.dialog sized from those metrics. paint
 * then draws, in order, a tiled background, the mode view, each slot's frame and level marker, the
 * dialog panel, wobbling arrows, and a top strip with level, score and a coloured bar read from
 * GameState.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class HudRenderer {
    private static int padding;
    private static int dialogY;
    private static int minHeight;
    private static int maxHeight;
    private static int dialogWidth;
    private static int panelY;
    private static int panelX;
    public static int topEdge;
    public static int bottomEdge;
    public static int midLeft;
    public static int midRight;
    public static int[] slotX;
    public static int[] slotY;

    public static void layout(int mode) {
        padding = 6;
        minHeight = 3 * Layout.fontHeight(1);
        // Dialog height limit: the screen height minus the top strip image 28, two paddings and
        // the height of image 2.
        maxHeight = Layout.height - (Layout.imageHeight(28) + 2 * padding + Layout.imageHeight(2));
        dialogY = minHeight;
        panelY = Layout.imageHeight(28) + padding;
        panelX = padding;
        dialogWidth = Layout.width - 2 * padding;
        slotX = new int[GameState.slotCount];
        slotY = new int[GameState.slotCount];
        int itemWidth = Layout.imageWidth(34);
        int gap;
        // Equal gaps sit before, between and after the slots: width 240 with 3 slots of 50 gives
        // gap (240 - 150) / 4 = 22 and slotX of 22, 94 and 166.
        int x = gap = (Layout.width - GameState.slotCount * itemWidth) / (GameState.slotCount + 1);

        if (mode == 2) {
            ModeTwoView.init();
        }
        if (mode == 1) {
            ModeOneView.init();
        }

        // The arrow area ends 96 below topEdge but no lower than padding above the screen bottom:
        // topEdge 200 and height 280 give min(296, 274) = 274.
        bottomEdge = Math.min(topEdge + 96, Layout.height - padding);
        midLeft = Layout.width / 2 - 36;
        midRight = Layout.width / 2 + 36;

        for (int slot = 0; slot < GameState.slotCount; slot++) {
            slotX[slot] = x;
            x += itemWidth + gap;
        }
    }

    public static void showDialog(String text) {
        AdManager.dialog = new Dialog(dialogWidth - 24, dialogY - 24, 0);
        AdManager.dialog.setMode(0);
        // This adds the full width of image 298 to the inner width.
        AdManager.dialog.wrapWidth = dialogWidth - 36 + Layout.imageWidth(298) - 4;
        int[] styleA = new int[7];
        int[] styleB = new int[7];
        styleA[0] = 17;
        styleA[2] = Layout.fontHeight(1);
        styleA[3] = 1;
        styleA[4] = 0;
        styleA[5] = Layout.color(27);
        styleA[6] = 0;
        styleB[0] = 17;
        styleB[2] = Layout.fontHeight(1);
        styleB[3] = 2;
        styleB[4] = 0;
        styleB[5] = Layout.color(27);
        styleB[6] = 0;
        AdManager.dialog.addText(text, styleB);
        AdManager.dialog.addObject(new Byte((byte) 12), MapRenderer.textStyle);
        AdManager.dialog.addIcon(2, 1, MapRenderer.iconStyle);
        AdManager.dialog.addObject(new Byte((byte) 12), MapRenderer.textStyle);
        // Reset on each call so that an earlier dialog's height doesn't carry over, then clamped
        // to the range minHeight to maxHeight. With a minimum of 45 and a maximum of 200, content
        // of 120 gives 120, content of 30 gives 45 and content of 250 gives 200.
        dialogY = minHeight;
        if (AdManager.dialog.contentHeight > dialogY) {
            dialogY = AdManager.dialog.contentHeight;
        }
        if (dialogY > maxHeight) {
            dialogY = maxHeight;
        }
        AdManager.dialog.height = dialogY;
    }

    public static void paint(Graphics graphics) {
        for (int y = 0; y < Layout.height; y += Layout.imageHeight(27)) {
            for (int x = 0; x < Layout.width; x += Layout.imageWidth(27)) {
                Layout.drawFrame(graphics, x, y, 27, 17, 20);
            }
        }
        if (GameState.mode == 2) {
            ModeTwoView.paint(graphics);
        }
        if (GameState.mode == 1) {
            ModeOneView.paint(graphics);
        }
        for (int item = 0; item < GameState.slotCount; item++) {
            Layout.drawFrame(graphics, slotX[item], slotY[item], item + 34, 0, 20);
            int labelX = slotX[item] + 15;
            int labelY = slotY[item] + 18;
            int level = Actors.levelOf(Actors.data[GameState.slotActors[item]][22]);
            int kind = Actors.kindOf(Actors.data[GameState.slotActors[item]][22]);
            int sprite = -1;
            int base = -1;
            switch (kind) {
                case 0:
                    sprite = 216;
                    base = 220;
                    break;
                case 1:
                    sprite = 217;
                    base = 221;
                    labelY -= 4;
                    break;
            }
            Layout.drawFrame(graphics, labelX, labelY, base, 0, 3);
            int frame;
            // Level 0 draws only the base; level n uses frame n - 1.
            if ((frame = level - 1) >= 0) {
                Layout.drawFrame(graphics, labelX, labelY - 3, sprite, frame, 3);
            }
            if (GameState.mode == 2) {
                // In mode 2 the slot value is shown as a number for 0 to 41; values 22 to 41 add
                // an animation, and 42 shows only the animation.
                if (GameState.slotValues[item] >= 0 && GameState.slotValues[item] < 42) {
                    Layout.drawNumber(graphics, slotX[item] + 36, slotY[item] + 9, GameState.slotValues[item], 17, 64);
                }
                if (GameState.slotValues[item] >= 22 && GameState.slotValues[item] < 42) {
                    int imageId = 53;
                    int animFrame;
                    // Cycles every 8 ticks: tick / 2 % 4 values of 0, 1, 2 and 3 draw image 53
                    // frame 0, then image 54 frames 0, 1 and 0, centred vertically on the height
                    // of image 64.
                    if ((animFrame = GameState.tick / 2 % 4) > 0) {
                        animFrame--;
                        imageId++;
                        if (animFrame == 2) {
                            animFrame = 0;
                        }
                    }
                    Layout.drawFrame(graphics, slotX[item] + 36, slotY[item] + 9 + Layout.imageHeight(64) / 2 - Layout.imageHeight(imageId) / 2, imageId, animFrame, 17);
                }
                if (GameState.slotValues[item] == 42) {
                    int imageId = 55;
                    int animFrame;
                    // Three-step cycle: image 55 frame 0, then image 56 frames 0 and 1.
                    if ((animFrame = GameState.tick / 2 % 3) > 0) {
                        animFrame--;
                        imageId++;
                    }
                    Layout.drawFrame(graphics, slotX[item] + 36, slotY[item] + 9 + Layout.imageHeight(64) / 2 - Layout.imageHeight(imageId) / 2, imageId, animFrame, 17);
                }
            }
        }

        if (GameState.dialogVisible && !GameState.dialogSuppressed) {
            // The panel is 24 taller than dialogY to leave 12 pixels around the dialog, which is
            // painted 12 pixels in from the panel corner.
            Layout.drawPanel(graphics, panelX, panelY, dialogWidth, dialogY + 24, 298, -1, 16316141, true);
            if (AdManager.dialog != null) {
                AdManager.dialog.paint(graphics, panelX + 12, panelY + 12, 20);
            }
        }

        if (!GameState.inputLocked && GameState.arrowsEnabled && !GameState.dialogVisible) {
            // wobble runs from 0 to 4 and pushes the left arrow left, the right arrow right and
            // the top arrow up.
            int wobble = GameState.tick / 2 % 5;
            Layout.drawFrame(graphics, midLeft - wobble, (topEdge + bottomEdge) / 2, 33, 1, 10);
            Layout.drawFrame(graphics, midRight + wobble, (topEdge + bottomEdge) / 2, 33, 2, 6);
            Layout.drawFrame(graphics, (midLeft + midRight) / 2, topEdge - wobble, 33, 0, 33);
        }

        Layout.drawStrip(graphics, 0, 0, Layout.width, 28);
        // The level is shown 1-based and capped at levelCount, followed by a separator frame and
        // the total.
        Layout.drawNumber(graphics, 6, 18, Math.min(GameState.level + 1, GameState.levelCount), 6, 62);
        int levelX = 6 + Layout.imageWidth(62);
        Layout.drawFrame(graphics, levelX, 18, 65, 8, 6);
        Layout.drawNumber(graphics, levelX + Layout.imageWidth(65), 18, GameState.levelCount, 6, 62);
        int rightX = Layout.width - 6;
        // The score is drawn right-aligned at width - 6 from its absolute value. scoreX then steps
        // left past its digits plus 3 pixels, and past an extra image 65 frame when the score is
        // negative, to place the icon.
        Layout.drawNumber(graphics, rightX, 18, Math.abs(GameState.score), 10, 62);
        int scoreX = rightX - (Tables.digitCount(Math.abs(GameState.score)) * Layout.imageWidth(62) + 3);
        if (GameState.score < 0) {
            Layout.drawFrame(graphics, scoreX, 18, 65, 5, 10);
            scoreX -= Layout.imageWidth(65);
        }
        Layout.drawFrame(graphics, scoreX, 18, 30, 0, 10);

        int barLeft = Layout.width / 4 + Layout.imageWidth(30) - 12;
        int barRight;
        int barWidth = (barRight = Layout.width / 2 - padding - Layout.imageWidth(30)) - 12;
        int barHeight = Layout.imageHeight(31) - 12;
        int barY;
        int clipY = (barY = 18 - Layout.imageHeight(31) / 2) + 6;
        int clipX = barLeft + 6;
        Layout.drawStrip(graphics, barLeft, barY, barRight, 31);
        Layout.drawFrame(graphics, barLeft - padding / 2, 18, 30, 1, 10);
        // The clip limits every bar fill to the marker's share of the width: barWidth 100, barMax
        // 200 and barMarker 150 give 75 pixels. barMax must be nonzero.
        graphics.setClip(clipX, clipY, GameState.barMarker * barWidth / GameState.barMax, barHeight);
        int max = Math.max(GameState.heat, 0);
        int empty = 100 - max;
        // Heat is floored at 0 and moves the colour from green toward red: heat 0 gives red 0 and
        // green 192, and heat 25 gives red 63 and green 144.
        graphics.setColor(max * 255 / 100, empty * 192 / 100, 0);
        graphics.fillRect(clipX, clipY, barWidth * GameState.barValue / GameState.barMax, barHeight);
        int filled = barWidth * GameState.barValue / GameState.barMax;
        // colour gradient at the leading edge of the bar
        for (int step = 0; step < 8; step++) {
            // Each 6-pixel step raises red and lowers green in proportion to 100 - heat; the loop
            // ends early once the fill passes barWidth.
            graphics.setColor((max * 255 + empty * (step * 24 + 64)) / 100, empty * (192 - step * 24) / 100, 0);
            graphics.fillRect(clipX + filled, clipY, 6, barHeight);
            filled += 6;
            if (filled > barWidth) {
                step = 8;
            }
        }
        if (filled < barWidth) {
            graphics.setColor(255, max * 63 / 100, max * 63 / 100);
            graphics.fillRect(clipX + filled, clipY, barWidth - filled, barWidth);
        }
        // The marker line is drawn after the clip is reset because it sits exactly on the clip's
        // right edge and would otherwise be cut off.
        Layout.resetClip(graphics);
        graphics.setColor(0, 0, 0);
        graphics.drawLine(clipX + GameState.barMarker * barWidth / GameState.barMax, clipY, clipX + GameState.barMarker * barWidth / GameState.barMax, clipY + barHeight - 1);
        Layout.drawFrame(graphics, Layout.width / 4 + Layout.imageWidth(30) - 12 + GameState.barValue * barRight / GameState.barMax, 18, 32, 0, 3);
    }

    /**
     * Centres one or two digits of image 63 at x over background frame frameBase + 37. For 37, the
     * tens digit sits half a digit left and the units digit half a digit right, each pulled in by
     * 1 pixel.
     */
    public static void drawTwoDigits(Graphics graphics, int x, int y, int value, int frameBase) {
        int digitShift = 0;
        Layout.drawFrame(graphics, x, y, frameBase + 37, 0, 3);
        if (value >= 10) {
            Layout.drawFrame(graphics, x + (-Layout.imageWidth(63) / 2 + 1), y, 63, value / 10, 3);
            digitShift = Layout.imageWidth(63) / 2 - 1;
        }
        Layout.drawFrame(graphics, x + digitShift, y, 63, value % 10, 3);
    }

    /**
     * Draws, 3 pixels above y, a 0 digit, frame 7 of image 65, then the tens and units of value
     * from image 62. The row starts left of x by half of two digit widths plus one image 65 width.
     */
    public static void drawCounter(Graphics graphics, int x, int y, int value) {
        int left = x - (2 * Layout.imageWidth(62) + Layout.imageWidth(65)) / 2;
        Layout.drawFrame(graphics, left, y - 3, 62, 0, 3);
        int afterFirst = left + Layout.imageWidth(62);
        Layout.drawFrame(graphics, afterFirst + (Layout.imageWidth(65) - Layout.imageWidth(62)) / 2, y - 3, 65, 7, 3);
        int digitX = afterFirst + Layout.imageWidth(65);
        Layout.drawFrame(graphics, digitX, y - 3, 62, value / 10, 3);
        Layout.drawFrame(graphics, digitX + Layout.imageWidth(62), y - 3, 62, value % 10, 3);
    }
}
