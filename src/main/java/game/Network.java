package game;

/** The sound player (smallest form; the sound issue makes it real). */
public final class Network {
   public static void init() {
   }

   public static void load() {
   }

   public static void start() {
   }

   public static void tick() {
   }

   public static void suspend() {
   }

   public static void navigate(int track) {
   }

   public static void applySetting(int setting, int value) {
   }

   public static void stop() {
   }

   public static void flush() {
   }

   public static int pendingSlot() {
      return -1;
   }

   public static void restore(int index) {
   }
}
