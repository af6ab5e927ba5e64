/*
 * Mutable box of short values with an origin point; its size starts at 78 by 79 and its position
 * at 0, 0.
 */
package game;

public final class Focus {
   public short width = 78;
   public short x = 0;
   public short height;
   public short y;
   public short originX;
   public short originY;

   public Focus(short originX, short originY) {
      this.originX = originX;
      this.height = 79;
      this.y = 0;
      this.originY = originY;
   }
}
