package game;

/** The ad server's source (smallest form). */
public final class AdServerSource implements AdSource {
   public void connect(String serverUrl) {
   }

   public Object fetch() {
      return null;
   }
}
