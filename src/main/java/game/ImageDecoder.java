package game;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * GIF decoder (GIF87a and GIF89a) for ad banners. NetworkLoader sets data and offset, then calls
 * parse (header, logical screen, global colour table), checkHeader (true on a format error) and
 * decode, which draws each image onto the logical screen and adds the screen as one ImageFrame per
 * image to items, with the delay of its graphic control extension in milliseconds. frameCount is
 * the number of frames, or -1 on a format error.
 */
public final class ImageDecoder {
   public int status;
   public int frameCount;
   public Vector items;
   /** The global colour table as 0xAARRGGBB, or null. */
   public int[] palette;
   /** The six signature and version bytes. */
   public byte[] header;
   public int offset;
   public byte[] data;
   private int width;
   private int height;

   /** Reads the header, the logical screen descriptor and the global colour table. */
   public void parse() {
      try {
         this.header = new byte[6];
         System.arraycopy(this.data, this.offset, this.header, 0, 6);
         this.offset += 6;
         this.width = this.readShort();
         this.height = this.readShort();
         int flags = this.readByte();
         // Skips the background colour index and the pixel aspect ratio.
         this.offset += 2;
         // Bit 7 marks a global table; low bits 5 give 64 entries.
         this.palette = (flags & 128) != 0?this.readColours(flags & 7):null;
      } catch (RuntimeException e) {
         // Data too short throws an index error; a null header marks the failure for checkHeader.
         this.header = null;
      }
   }

   public boolean checkHeader() {
      // True means a format error.
      if(this.header == null || this.width <= 0 || this.height <= 0) {
         return true;
      }

      String text = new String(this.header);
      return !text.equals("GIF87a") && !text.equals("GIF89a");
   }

   /** Reads the blocks up to the trailer; a broken or empty stream sets frameCount to -1. */
   public void decode() {
      // One canvas of the logical screen for all frames; each frame is a full copy.
      int[] screen = new int[this.width * this.height];
      int delay = 0;
      int transparent = -1;
      int disposal = 0;
      try {
         // 59 is the trailer, 33 an extension, 44 an image descriptor.
         for(int block = this.readByte(); block != 59; block = this.readByte()) {
            if(block == 33) {
               // 249 with block size 4 is a graphic control extension; its fields are read without
               // moving offset, so skipBlocks passes the whole sub-block.
               if(this.readByte() == 249 && this.data[this.offset] == 4) {
                  int flags = this.data[this.offset + 1];
                  disposal = flags >> 2 & 7;
                  // Little-endian hundredths: 10 gives 100 ms.
                  delay = ((this.data[this.offset + 2] & 255) | (this.data[this.offset + 3] & 255) << 8) * 10;
                  transparent = (flags & 1) != 0?this.data[this.offset + 4] & 255:-1;
               }

               this.skipBlocks();
            } else if(block == 44) {
               int[] saved = null;
               // Disposal 3 restores the screen as it was before this image, so it is copied
               // before drawing.
               if(disposal == 3) {
                  saved = new int[screen.length];
                  System.arraycopy(screen, 0, saved, 0, screen.length);
               }

               int x = this.readShort();
               int y = this.readShort();
               int w = this.readShort();
               int h = this.readShort();
               int flags = this.readByte();
               // A local table overrides the global one.
               int[] colours = (flags & 128) != 0?this.readColours(flags & 7):this.palette;
               byte[] pixels = this.readPixels(w * h);
               if(colours == null) {
                  throw new IllegalArgumentException("no colour table");
               }

               for(int i = 0; i < h; ++i) {
                  // Bit 6 marks an interlaced image.
                  int row = (flags & 64) != 0?interlacedRow(i, h):i;
                  for(int j = 0; j < w; ++j) {
                     int index = pixels[i * w + j] & 255;
                     int sx = x + j;
                     int sy = y + row;
                     // Transparent pixels keep what lies below; pixels off the screen are dropped;
                     // an index past the table draws transparent 0.
                     if(index != transparent && sx < this.width && sy < this.height) {
                        screen[sy * this.width + sx] = index < colours.length?colours[index]:0;
                     }
                  }
               }

               // createRGBImage copies the pixels, so the screen may change after.
               this.items.addElement(new ImageFrame(Image.createRGBImage(screen, this.width, this.height, true), delay));
               ++this.frameCount;
               // Disposal 2 clears the image's area to transparent.
               if(disposal == 2) {
                  for(int i = y; i < Math.min(y + h, this.height); ++i) {
                     for(int j = x; j < Math.min(x + w, this.width); ++j) {
                        screen[i * this.width + j] = 0;
                     }
                  }
               } else if(saved != null) {
                  screen = saved;
               }

               // A control extension applies to the next image only.
               delay = 0;
               transparent = -1;
               disposal = 0;
            } else {
               throw new IllegalArgumentException("unknown block " + block);
            }
         }
      } catch (RuntimeException e) {
         // Frames decoded before the error stay in items.
         this.frameCount = -1;
      }

      // A stream with no image counts as an error.
      if(this.frameCount == 0) {
         this.frameCount = -1;
      }
   }

   /** The screen row of the i-th stored row of an interlaced image h rows high. */
   private static int interlacedRow(int i, int h) {
      // h = 10: rows 0 and 8, then 4, then 2 and 6, then 1, 3, 5, 7, 9.
      int passRows = (h + 7) / 8;
      if(i < passRows) {
         return i * 8;
      }

      i -= passRows;
      passRows = (h + 3) / 8;
      if(i < passRows) {
         return i * 8 + 4;
      }

      i -= passRows;
      passRows = (h + 1) / 4;
      return i < passRows?i * 4 + 2:(i - passRows) * 2 + 1;
   }

   /** LZW-decodes the image data sub-blocks into count colour indices. */
   private byte[] readPixels(int count) {
      int minSize = this.readByte();
      // Above 11 the codes past clear would run off the 4096-entry table.
      if(minSize < 1 || minSize > 11) {
         throw new IllegalArgumentException("code size " + minSize);
      }

      byte[] pixels = new byte[count];
      short[] prefix = new short[4096];
      byte[] suffix = new byte[4096];
      // A chain of up to 4096 bytes plus one more when code equals next.
      byte[] stack = new byte[4097];
      int clear = 1 << minSize;
      int size = minSize + 1;
      int next = clear + 2;
      int previous = -1;
      int first = 0;
      int bits = 0;
      int buffer = 0;
      int blockLeft = 0;
      int done = 0;
      for(int i = 0; i < clear; ++i) {
         suffix[i] = (byte)i;
      }

      decoding:
      while(done < count) {
         while(bits < size) {
            // A new sub-block length is read when the last runs out; length 0 is the terminator.
            if(blockLeft == 0 && (blockLeft = this.readByte()) == 0) {
               // data ends early: the missing pixels stay 0; skipBlocks reads the terminator
               --this.offset;
               break decoding;
            }

            // Codes are packed least significant bit first.
            buffer |= this.readByte() << bits;
            bits += 8;
            --blockLeft;
         }

         int code = buffer & (1 << size) - 1;
         buffer >>= size;
         bits -= size;
         // Clear resets the table and the code size.
         if(code == clear) {
            size = minSize + 1;
            next = clear + 2;
            previous = -1;
            continue;
         }

         // End of information.
         if(code == clear + 1) {
            break decoding;
         }

         // The first code after clear must be a root: it is output as it is and adds no entry.
         if(previous == -1) {
            if(code > clear) {
               throw new IllegalArgumentException("bad first code");
            }

            pixels[done++] = suffix[code];
            previous = first = code;
            continue;
         }

         // Codes above next are not yet defined.
         if(code > next) {
            throw new IllegalArgumentException("bad code " + code);
         }

         int read = code;
         int top = 0;
         // Code equal to next: the previous string plus its own first byte.
         if(code == next) {
            stack[top++] = (byte)first;
            code = previous;
         }

         // Walks the chain back to a root, pushing bytes in reverse.
         while(code > clear) {
            stack[top++] = suffix[code];
            code = prefix[code];
         }

         first = suffix[code] & 255;
         stack[top++] = (byte)first;
         // With the table full no entries are added and codes stay 12 bits until a clear.
         if(next < 4096) {
            prefix[next] = (short)previous;
            suffix[next] = (byte)first;
            // minSize 2 starts at 3 bits; entry 8 makes codes 4 bits.
            if(++next == 1 << size && size < 12) {
               ++size;
            }
         }

         previous = read;
         // Bytes past count are dropped.
         while(top > 0 && done < count) {
            pixels[done++] = stack[--top];
         }
      }

      // Skips the rest of the current sub-block before skipBlocks reads the following ones.
      this.offset += blockLeft;
      this.skipBlocks();
      return pixels;
   }

   /** Reads a colour table of 2 << sizeBits entries as opaque 0xAARRGGBB. */
   private int[] readColours(int sizeBits) {
      // sizeBits 7 gives 256 entries read from 768 bytes.
      int[] colours = new int[2 << sizeBits];
      for(int i = 0; i < colours.length; ++i) {
         colours[i] = 0xff000000 | this.readByte() << 16 | this.readByte() << 8 | this.readByte();
      }

      return colours;
   }

   /** Skips data sub-blocks up to and including the zero-length terminator. */
   private void skipBlocks() {
      for(int length = this.readByte(); length != 0; length = this.readByte()) {
         this.offset += length;
      }
   }

   private int readShort() {
      // Little-endian.
      return this.readByte() | this.readByte() << 8;
   }

   private int readByte() {
      // Reading past data throws; parse and decode catch it.
      return this.data[this.offset++] & 255;
   }
}
