package game;

/**
 * Loads one ad from the ad source on its own thread and hands it to AdScreen; a failed load frees
 * the loader slot so a later try can start.
 */
public final class AdLoader implements Runnable {
   public void run() {
      // The fetch may wait on the network, which is why this runs on its own thread.
      Object result = AdScreen.getAdSource().fetch();

      if(result == null) {
         AdScreen.clearLoaderThread();
      } else {
         AdScreen.onAdLoaded(result);
      }
   }
}
