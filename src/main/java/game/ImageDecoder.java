package game;

import java.util.Vector;

/** Banner decoder (smallest form). */
public final class ImageDecoder {
   public int status;
   public int frameCount;
   public Vector items;
   public int[] palette;
   public byte[] header;
   public int offset;
   public byte[] data;

   public void parse() {
   }

   public boolean checkHeader() {
      return true;
   }

   public void decode() {
   }
}
