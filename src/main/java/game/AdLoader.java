package game;

/** Loads one ad (smallest form). */
public final class AdLoader implements Runnable {
   public void run() {
      AdScreen.clearLoaderThread();
   }
}
