/*
 * Static entry points that load keyed tables or fetch objects and images, all delegating to one
 * shared instance created on first use by reflection from a fixed class name. Each entry point
 * catches any exception, including a failed class lookup or cast, and returns null. The base
 * implementations also return null, so real results come only from a subclass that overrides the
 * protected methods.
 */
package game;

import java.util.Hashtable;

public class AdFactory {
   private static AdFactory instance = null;
   public static int errorCode = -999;

   public static Hashtable load(String[] keys, StringBuffer buffer) {
      try {
         if(instance == null) {
            // If loading or casting fails, the exception is caught below and instance stays null,
            // so the next call tries again.
            instance = (AdFactory)Class.forName("game.NetworkLoader").newInstance();
         }

         return instance.loadImpl(keys, buffer);
      } catch (Exception e) {
         return null;
      }
   }

   public static Hashtable loadWithKey(String[] keys, String text) {
      try {
         if(instance == null) {
            instance = (AdFactory)Class.forName("game.NetworkLoader").newInstance();
         }

         return instance.loadImpl(keys, text);
      } catch (Exception e) {
         return null;
      }
   }

   public static Object fetch(String url) {
      try {
         if(instance == null) {
            instance = (AdFactory)Class.forName("game.NetworkLoader").newInstance();
         }

         return instance.fetchImpl(url, 0);
      } catch (Exception e) {
         return null;
      }
   }

   public static Object fetchImage(String url) {
      try {
         if(instance == null) {
            instance = (AdFactory)Class.forName("game.NetworkLoader").newInstance();
         }

         // Takes the same path as fetch but passes kind 1 instead of 0.
         return instance.fetchImpl(url, 1);
      } catch (Exception e) {
         return null;
      }
   }

   protected Hashtable loadImpl(String[] keys, StringBuffer buffer) {
      return null;
   }

   protected Hashtable loadImpl(String[] keys, String text) {
      return null;
   }

   protected Object fetchImpl(String url, int kind) {
      return null;
   }
}
