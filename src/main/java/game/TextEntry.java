/*
 * Plain holder for column and row counts and a label array, kept as passed.
 */
package game;

public final class TextEntry {
   public short cols;
   public short rows;
   public String[] labels;

   public TextEntry(short cols, short rows, String[] labels) {
      this.cols = cols;
      this.rows = rows;
      this.labels = labels;
   }
}
