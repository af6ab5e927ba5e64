/*
 * Tests the GIF decoder on a hand-built two-frame stream and on an interlaced image written by
 * ImageIO. The decode helper fills a new ImageDecoder's items and data fields and then calls
 * parse, checkHeader and decode in that order. The hand-built test assembles a GIF89a byte by byte
 * from bytes() and pixels(). The other test compares every pixel with ImageIO's own decode of the
 * same bytes. argb and rgb read the decoded pixels back through Image.getRGB.
 */
package game;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Random;
import java.util.Vector;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.microedition.lcdui.Image;
import org.junit.BeforeClass;
import org.junit.Test;

public class ImageDecoderTest {
   @BeforeClass
   public static void device() throws Exception {
      // Runs once before any test in the class, ahead of every decoder call below.
      Device.init();
   }

   /**
    * Returns the decoded frames and checks along the way that checkHeader returns false and that
    * frameCount equals the number of items.
    */
   static Vector decode(byte[] gif) {
      ImageDecoder d = new ImageDecoder();
      d.items = new Vector();
      d.data = gif;
      d.parse();
      assertEquals(false, d.checkHeader());
      d.decode();
      assertEquals(d.items.size(), d.frameCount);
      return d.items;
   }

   /** Image data for 2-bit pixels, written as 3-bit codes with a clear code before every pair. */
   static void pixels(ByteArrayOutputStream out, int... indices) {
      // LZW codes are packed least significant bit first, so each code goes above the bits still
      // waiting in buffer. For example, codes 4, 1, 2 give 4 | 1<<3 | 2<<6 = 140, one full byte,
      // with one zero bit left over.
      ByteArrayOutputStream codes = new ByteArrayOutputStream();
      int buffer = 0, bits = 0;
      // The loop runs one step past the last index to emit the end code 5. Even positions are
      // preceded by the clear code 4, so the code table is reset every two codes and every code
      // stays 3 bits wide.
      for (int i = 0; i <= indices.length; i++) {
         int[] emit = i == indices.length ? new int[] {5} : i % 2 == 0 ? new int[] {4, indices[i]} : new int[] {indices[i]};
         for (int code : emit) {
            buffer |= code << bits;
            for (bits += 3; bits >= 8; bits -= 8, buffer >>= 8) codes.write(buffer & 255);
         }
      }
      // Flushes the last partial byte. Its unused high bits are zero.
      if (bits > 0) codes.write(buffer);
      // The LZW minimum code size 2 makes 4 the clear code and 5 the end code. One sub-block
      // follows, so the packed codes must fit in 255 bytes, followed by the 0 block terminator.
      out.write(2);
      out.write(codes.size());
      out.write(codes.toByteArray(), 0, codes.size());
      out.write(0);
   }

   static void bytes(ByteArrayOutputStream out, int... b) {
      for (int x : b) out.write(x);
   }

   @Test
   public void twoFramesWithLocalColourTableAndTransparency() {
      ByteArrayOutputStream g = new ByteArrayOutputStream();
      g.write('G'); g.write('I'); g.write('F'); g.write('8'); g.write('9'); g.write('a');
      // 4x2 screen, global table of 4: black, red, green, blue
      bytes(g, 4, 0, 2, 0, 0x81, 0, 0, 0, 0, 0, 255, 0, 0, 0, 255, 0, 0, 0, 255);
      bytes(g, 0x21, 0xfe, 3, 'h', 'i', '!', 0); // comment, skipped
      // 100 ms, index 3 transparent; whole screen
      bytes(g, 0x21, 0xf9, 4, 1, 10, 0, 3, 0, 0x2c, 0, 0, 0, 0, 4, 0, 2, 0, 0);
      pixels(g, 1, 2, 3, 1, 2, 1, 1, 3);
      // 250 ms; 2x2 at (2,0) with a local table: white, yellow, cyan, magenta
      bytes(g, 0x21, 0xf9, 4, 0, 25, 0, 0, 0, 0x2c, 2, 0, 0, 0, 2, 0, 2, 0, 0x81);
      bytes(g, 255, 255, 255, 255, 255, 0, 0, 255, 255, 255, 0, 255);
      pixels(g, 1, 3, 2, 0);
      g.write(0x3b);

      // The stream ends with the 0x3b trailer written above.
      Vector frames = decode(g.toByteArray());
      assertEquals(2, frames.size());
      ImageFrame one = (ImageFrame) frames.elementAt(0), two = (ImageFrame) frames.elementAt(1);
      assertEquals(100, one.delay);
      assertEquals(250, two.delay);
      // Shows the eight pixels of the 4x2 screen in row order, with alpha masked off and no
      // leading zeros. So "ff00" is green and "0" is black.
      assertEquals("ff0000 ff00 0 ff0000 ff00 ff0000 ff0000 0", rgb(one.image));
      assertEquals(0, argb(one.image, 2, 0) >>> 24); // transparent, and frame 2 did not draw into it
      // Columns 2 and 3 now hold the second frame's local colours, while columns 0 and 1 keep the
      // first frame's pixels.
      assertEquals("ff0000 ff00 ffff00 ff00ff ff00 ff0000 ffff ffffff", rgb(two.image));
   }

   @Test
   public void matchesImageIOOnACompressedInterlacedImage() throws Exception {
      // An indexed image, so setRGB stores the palette colour nearest to each requested value.
      BufferedImage source = new BufferedImage(150, 90, BufferedImage.TYPE_BYTE_INDEXED);
      Random random = new Random(1);
      for (int y = 0; y < 90; y++)
         for (int x = 0; x < 150; x++) source.setRGB(x, y, x < 40 ? 0xff336699 : random.nextInt());
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
      try (ImageOutputStream stream = ImageIO.createImageOutputStream(out)) {
         writer.setOutput(stream);
         ImageWriteParam param = writer.getDefaultWriteParam();
         param.setProgressiveMode(ImageWriteParam.MODE_DEFAULT); // interlaced
         writer.write(null, new javax.imageio.IIOImage(source, null, null), param);
      }
      // ImageIO's decode of the same bytes is the reference. The comparison includes alpha.
      BufferedImage expected = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
      Image image = ((ImageFrame) decode(out.toByteArray()).elementAt(0)).image;
      for (int y = 0; y < 90; y++)
         for (int x = 0; x < 150; x++) assertEquals(x + "," + y, expected.getRGB(x, y), argb(image, x, y));
   }

   /**
    * Reads one pixel as ARGB into a one-element array.
    */
   static int argb(Image image, int x, int y) {
      int[] p = new int[1];
      image.getRGB(p, 0, 1, x, y, 1, 1);
      return p[0];
   }

   /**
    * Covers only the top 4x2 pixels, so it is meant for the small screen of the first test.
    */
   static String rgb(Image image) {
      StringBuilder s = new StringBuilder();
      for (int i = 0; i < 8; i++) s.append(i > 0 ? " " : "").append(Integer.toHexString(argb(image, i % 4, i / 4) & 0xffffff));
      return s.toString();
   }
}
