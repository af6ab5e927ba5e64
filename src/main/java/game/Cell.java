/*
 * Plain record of a grid cell: column, row, kind code and a delay that starts at 16 * 20 + 2 =
 * 322.
 */
package game;

public final class Cell {

    public int kind;
    public short col;
    public short row;
    public int delay;

    public Cell(short c, short r, int k) {
        col = c;
        row = r;
        delay = 16 * 20 + 2;
        kind = k;
    }
}
