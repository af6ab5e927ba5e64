package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.rms.RecordStore;

import unnamed.HG;

/**
 * The five string tables, read from /EN.&lt;suffix&gt;.lng (mode 1 tables are loaded with the
 * locale; mode 4 tables on first use; others read as ""); resources, application properties,
 * random numbers, the trig table and the saved records. Record i is record id i + 1 of one record
 * store; openWrite buffers it and flush writes it.
 */
public final class Config {
   public static int[] modes = {1, 1, 1, 1, 1};
   public static String[] suffixes = {"msg", "lvl", "menu", "opt", "ad"};

   private static final String STORE = "hg";
   private static final Random rnd = new Random();
   private static ByteArrayOutputStream pending;
   private static int pendingIndex;

   public static InputStream openResource(String path) {
      // A path without a leading / resolves inside the game package.
      return Config.class.getResourceAsStream(path);
   }

   public static String get(String key) {
      return HG.instance.getAppProperty(key);
   }

   /** 0 to n - 1. */
   public static int random(int n) {
      // n must be above 0; nextInt throws otherwise.
      return rnd.nextInt(n);
   }

   /** Angle a in 0..511 for a full turn; the result is scaled by 65536. */
   public static int sin(int a) {
      // a = 128 is a quarter turn: sin gives 65536.
      return (int) (Math.sin(a * Math.PI / 256) * 65536);
   }

   public static int cos(int a) {
      return (int) (Math.cos(a * Math.PI / 256) * 65536);
   }

   public static boolean hasRecord(int i) {
      RecordStore rs = null;
      try {
         rs = RecordStore.openRecordStore(STORE, true);
         // Record ids start at 1, so record i is id i + 1; an empty record, as flush pads with,
         // counts as absent.
         return rs.getNumRecords() > i && rs.getRecordSize(i + 1) > 0;
      } catch (Exception e) {
         // A missing or unreadable store counts as no record.
         return false;
      } finally {
         close(rs);
      }
   }

   public static DataInputStream openRead(int i) throws Exception {
      RecordStore rs = RecordStore.openRecordStore(STORE, true);
      try {
         // getRecord returns a copy, so the stream still reads after the store is closed.
         return new DataInputStream(new ByteArrayInputStream(rs.getRecord(i + 1)));
      } finally {
         close(rs);
      }
   }

   public static DataOutputStream openWrite(int i) {
      // Only one record is pending: a second openWrite before flush drops the first.
      pending = new ByteArrayOutputStream();
      pendingIndex = i;
      return new DataOutputStream(pending);
   }

   /** Writes the record opened by openWrite, adding empty records up to its index. */
   public static void flush() throws Exception {
      RecordStore rs = RecordStore.openRecordStore(STORE, true);
      try {
         byte[] data = pending.toByteArray();
         // setRecord needs an existing id: on an empty store, index 2 adds ids 1 to 3.
         while (rs.getNumRecords() <= pendingIndex)
            rs.addRecord(new byte[0], 0, 0);
         rs.setRecord(pendingIndex + 1, data, 0, data.length);
      } finally {
         close(rs);
      }
   }

   /**
    * Close errors are dropped so a finally cannot replace the result or the first exception.
    */
   private static void close(RecordStore rs) {
      try {
         if (rs != null)
            rs.closeRecordStore();
      } catch (Exception ignored) {
      }
   }
}
