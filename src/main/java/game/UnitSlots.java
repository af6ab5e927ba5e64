/*
 * Keeps up to 100 map unit slots in parallel byte arrays together with counters per type and per
 * category. spawn claims the first free slot, paints a primary unit's footprint through
 * MapRenderer and spawns linked part slots for multi-part definitions; tickUnits steps animation
 * frames for some categories and repaints footprints. findSlot picks the nearest usable slot for
 * an actor, weaken lowers a slot's health, and removeUnitsInView clears slots inside the current
 * view, releasing actors tied to them and any focus on a removed slot.
 */
package game;

public final class UnitSlots {

    // counters indexed by definition type and by category
    public static byte[] unitsPerOwner;
    /**
     * Counts every slot per category, part slots included.
     */
    public static byte[] unitsPerType;
    /**
     * Counts primary slots only, per category.
     */
    public static byte[] activeUnitsPerType;

    // parallel arrays indexed by slot
    public static byte[][] slots;

    public static int cursor;

    /**
     * Only definition type 6 maps to 0; every other type gives -1.
     */
    public static int toSlotKind(int defType) {
        switch (defType) {
            default:
                return -1;
            case 6:
                return 0;
        }
    }

    public static int getHealth(int slotIdx) {
        // Read as a signed byte, so stored values above 127 come back negative.
        return slots[7][slotIdx];
    }

    public static void weaken(int slotIdx) {
        // A health of 127 is never lowered.
        if ((slots[7][slotIdx] & 0xFF) != 127) {
            slots[7][slotIdx] = (byte)((slots[7][slotIdx] & 0xFF) - 1);
            // Keeps only the facing bit and adds 8, dropping the frame step; facing 1 gives 9.
            slots[5][slotIdx] = (byte)((slots[5][slotIdx] & 0x1) + 8);
        }
    }

    public static boolean spawn(int defType, int col, int row, int health, int facing, int baseSlot) {
        // A slot is free while slots[0] is 0, so defType must be nonzero or the new slot still
        // reads as free; false only when all 100 slots are taken.
        boolean spawned = false;
        for (int i = 0; i < 100; i++) {
            if (slots[0][i] == 0) {
                slots[0][i] = (byte)defType;
                slots[6][i] = (byte) UnitDefs.stats[defType][17];
                slots[1][i] = (byte)col;
                slots[2][i] = (byte)row;
                slots[5][i] = (byte)facing;
                slots[7][i] = (byte)health;
                slots[3][i] = 0;
                slots[4][i] = 0;
                slots[8][i] = (byte)baseSlot;
                spawned = true;
                // Primary units, with negative baseSlot, update the owner and active counters and
                // paint their footprint; part slots do neither.
                if (baseSlot < 0) {
                    unitsPerOwner[defType]++;
                    activeUnitsPerType[UnitDefs.stats[defType][17]]++;
                    int w = UnitDefs.stats[defType][0];
                    int h = UnitDefs.stats[defType][1];
                    // Any positive facing swaps width and height.
                    if (facing > 0) {
                        int t = h;
                        h = w;
                        w = t;
                    }

                    for (int ci = 0; ci < w; ci++) {
                        for (int cj = 0; cj < h; cj++) {
                            // The first flag marks the top-left cell, the second the bottom-right;
                            // a 1x1 footprint sets both.
                            if (w == 1 && h == 1) {
                                MapRenderer.paintCell(col + ci, row + cj, i, true, true);
                            } else if (ci == 0 && cj == 0) {
                                MapRenderer.paintCell(col + ci, row + cj, i, true, false);
                            } else if (ci == w - 1 && cj == h - 1) {
                                MapRenderer.paintCell(col + ci, row + cj, i, false, true);
                            } else {
                                MapRenderer.paintCell(col + ci, row + cj, i, false, false);
                            }
                        }
                    }
                }

                // Counted for primary and part slots alike.
                unitsPerType[UnitDefs.stats[defType][17]]++;
                // A primary with stats[23] above 1 spawns stats[23] - 1 part slots linked to i;
                // they land at higher indices because every slot below i is taken, and their
                // non-negative baseSlot stops further recursion.
                if (UnitDefs.stats[defType][23] > 1 && baseSlot < 0) {
                    for (int idx = 1; idx < UnitDefs.stats[defType][23]; idx++) {
                        int sr = row;
                        int sc = col;
                        // Parts run along the longer side: a wide definition goes right for facing
                        // 0 and up for facing 1, a tall one down for facing 0 and right for facing
                        // 1; other facings leave the part on the origin.
                        if (UnitDefs.stats[defType][0] > UnitDefs.stats[defType][1]) {
                            if (facing == 0) {
                                sc = col + idx;
                            }
                            if (facing == 1) {
                                sr = row - idx;
                            }
                        } else {
                            if (facing == 0) {
                                sr = row + idx;
                            }
                            if (facing == 1) {
                                sc = col + idx;
                            }
                        }
                    // Packs and unpacks column and row: column 3, row 5 gives val 1283, so c 3 and
                    // r 5.
                    int val = sc + (sr << 8);
                    int c = val % 256;
                    int r = val / 256;
                    spawn(defType, c, r, health, facing, i);
                    }
                }

                // Ends the scan after the first free slot.
                i = 100;
            }
        }
        return spawned;
    }

    /**
     * Nearest slot of the given category with positive slots[7] and zero slots[3], measured by
     * Manhattan distance from actor unitIdx. Returns -1 when none qualify.
     */
    public static int findSlot(int unitIdx, int category) {
        int bestDist = 9999;
        int bestSlot = -1;
        for (int i = 0; i < 100; i++) {
            if (slots[6][i] == category && slots[7][i] > 0) {
                int d = Math.abs(Actors.data[unitIdx][1] - slots[1][i])
                      + Math.abs(Actors.data[unitIdx][2] - slots[2][i]);
                // Strict comparison keeps the lowest index among equal distances.
                if (d < bestDist && slots[3][i] == 0) {
                    bestDist = d;
                    bestSlot = i;
                }
            }
        }
        return bestSlot;
    }

    public static void removeUnitsInView() {
        int left = MapRenderer.left;
        int top = MapRenderer.top;
        int right = MapRenderer.right;
        int bot = MapRenderer.bottom;
        // Counters are lowered for GameState.selectedUnit's type and category; these two fall once
        // per call however many slots are removed.
        unitsPerOwner[GameState.selectedUnit]--;
        activeUnitsPerType[UnitDefs.stats[GameState.selectedUnit][17]]--;

        for (int i = 0; i < 100; i++) {
            // The view rectangle is inclusive on all four sides.
            if (slots[0][i] != 0 && slots[1][i] >= left && slots[1][i] <= right
                    && slots[2][i] >= top && slots[2][i] <= bot) {
                // Falls once for each occupied slot inside the view rectangle.
                unitsPerType[UnitDefs.stats[GameState.selectedUnit][17]]--;

                for (int j = 0; j < 35; j++) {
                    // Actors tied to this slot in state 10, 11, 12, 20, 30 or 31 go back to state
                    // 0 with no slot.
                    if (Actors.data[j][25] == i && (Actors.data[j][14] == 11 || Actors.data[j][14] == 10
                            || Actors.data[j][14] == 12 || Actors.data[j][14] == 30
                            || Actors.data[j][14] == 31 || Actors.data[j][14] == 20)) {
                        Actors.data[j][14] = 0;
                        Actors.data[j][25] = -1;
                        Actors.data[j][7] = 0;
                    }
                }

                // Removing the focused slot also resets actor 0, puts GameState back in mode 0 and
                // clears the focus.
                if (GameState.focusSlot == i) {
                    Actors.data[0][14] = 0;
                    Actors.data[0][7] = 0;
                    GameState.mode = 0;
                    GameState.focusSlot = -1;
                    GameState.focusRow = -1;
                    GameState.focusCol = -1;
                    GameState.focusKind = -1;
                }

                // Only type, category and health are cleared; the slot now reads as free while its
                // other fields keep their values.
                slots[0][i] = 0;
                slots[7][i] = 0;
                slots[6][i] = 0;
            }
        }
    }

    public static void tickUnits() {
        for (int i = 0; i < 100; i++) {
            // Staggered over four ticks: at tick 9 only slots 1, 5, 9 and so on update, so each
            // slot steps once every fourth tick.
            if (GameState.tick % 4 == i % 4 && slots[0][i] > 0) {
                // Adding 2 keeps the facing bit in bit 0 and steps the frame: modulo 6 cycles 0,
                // 2, 4 for frames 0, 1, 2, or 1, 3, 5 for facing 1.
                if (slots[6][i] == 11) {
                    // Below 2 in slots[3], the frame steps only while bits 1-4 are set, such as
                    // the 8 added by weaken, or when Config.random(20) returns 0, so a cycle runs
                    // to its end and waits at frame 0; from 2 on it steps every time.
                    if (slots[3][i] < 2) {
                        if ((slots[5][i] & 0x1E) > 0) {
                            slots[5][i] = (byte)((slots[5][i] + 2) % 6);
                        } else if (Config.random(20) == 0) {
                            slots[5][i] = (byte)((slots[5][i] + 2) % 6);
                        }
                        paintFootprint(i, slots[5][i] / 2);
                    } else {
                        slots[5][i] = (byte)((slots[5][i] + 2) % 6);
                        paintFootprint(i, slots[5][i] / 2);
                    }
                }
                if (slots[6][i] == 14) {
                    // Modulo 4 gives two frames: 0, 2, or 1, 3.
                    slots[5][i] = (byte)((slots[5][i] + 2) % 4);
                    paintFootprint(i, slots[5][i] / 2);
                }
                if (slots[6][i] == 2) {
                    slots[5][i] = (byte)((slots[5][i] + 2) % 6);
                    paintFootprint(i, slots[5][i] / 2);
                }
            }
        }
    }

    /**
     * Repaints every cell of the slot's footprint with the given frame, using the width and height
     * swapped by the facing bit.
     */
    private static void paintFootprint(int i, int frame) {
        // kind indexes UnitDefs.stats, so the slot must be occupied.
        byte kind = slots[0][i];
        int face = slots[5][i] & 0x01;
        int w = UnitDefs.stats[kind][0];
        int h = UnitDefs.stats[kind][1];
        if (face == 1) {
            w = UnitDefs.stats[kind][1];
            h = UnitDefs.stats[kind][0];
        }

        // Covers columns col to col + w - 1 and rows row to row + h - 1.
        for (int ci = slots[1][i]; ci < slots[1][i] + w; ci++) {
            for (int cj = slots[2][i]; cj < slots[2][i] + h; cj++) {
                MapRenderer.paintCell(ci, cj, frame);
            }
        }
    }
}
