package game;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import unnamed.HG;

/**
 * The sound player: music 1 (menu) and 2 (game) loop at the music volume (config byte 4), effect
 * 12 plays once at the effects volume (config byte 5). A sound asked for starts at the next tick.
 * Without an audio device the players stay missing and only the sound is lost.
 */
public final class Network {
   private static final int[] SLOTS = {1, 2, 12};
   /**
    * Indexed by sound number, so 13 entries reach effect 12.
    */
   private static Player[] players = new Player[13];
   private static int music = 1;
   private static int pending = -1;
   private static int playing = -1;
   private static int volume;

   public static void init() {
      players = new Player[13];
   }

   public static void load() {
      for (int i = 0; i < SLOTS.length; i++) {
         int slot = SLOTS[i];
         try {
            Player p = Manager.createPlayer(Config.openResource("/snd" + slot + ".wav"), "audio/x-wav");
            p.realize();
            p.prefetch();
            // Only the music loops; -1 repeats forever.
            if (slot < 12)
               p.setLoopCount(-1);
            players[slot] = p;
         } catch (Throwable t) {
            System.out.println("Network: no sound " + slot + ": " + t);
         }
      }
   }

   /** Plays the music last asked for. */
   public static void start() {
      playMusic(music);
   }

   public static void playMusic(int track) {
      music = track;
      play(track, HG.readConfig(4));
   }

   /** Setting 4 plays music value at the music volume, setting 5 effect value at the effects volume. */
   public static void applySetting(int setting, int value) {
      if (setting == 4)
         playMusic(value);
      else if (setting == 5)
         play(value, HG.readConfig(5));
   }

   private static void play(int slot, int level) {
      // Any request first stops all sound: an effect cuts the music, and music cuts an effect.
      stop();
      // At volume 0 a request only stops what is playing.
      if (level > 0) {
         pending = slot;
         volume = level;
      }
   }

   /** Starts the sound asked for since the last tick. */
   public static void tick() {
      if (pending < 0)
         return;
      playing = pending;
      pending = -1;
      Player p = players[playing];
      // A missing player still takes up the request, so it is not retried.
      if (p == null)
         return;
      try {
         VolumeControl vc = (VolumeControl) p.getControl("VolumeControl");
         // Without a volume control the sound plays at the device's own level.
         if (vc != null)
            vc.setLevel(volume);
         p.start();
      } catch (Throwable t) {
         System.out.println("Network: " + t);
      }
   }

   public static void stop() {
      pending = -1;
      playing = -1;
      for (int i = 0; i < players.length; i++)
         rewind(i);
   }

   public static void suspend() {
      stop();
   }

   /** Applies the volumes of config bytes 4 and 5: the music plays while its volume is on. */
   public static void flush() {
      // Restarting the music also cuts any effect.
      playMusic(music);
   }

   /** The sound playing or about to start, or -1. */
   public static int pendingSlot() {
      return pending >= 0 ? pending : playing;
   }

   /** Stops sound index and rewinds it. */
   public static void rewind(int index) {
      // Flags are cleared before stopping so pendingSlot stops reporting this sound.
      if (pending == index)
         pending = -1;
      if (playing == index)
         playing = -1;
      Player p = players[index];
      if (p == null)
         return;
      try {
         p.stop();
         p.setMediaTime(0);
      } catch (Throwable t) {
      }
   }
}
