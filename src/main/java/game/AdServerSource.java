package game;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Ad source over the game's ad server. The server answers its URL with a description
 * <code>&lt;ad&gt;&lt;image&gt;URL&lt;/image&gt;&lt;link&gt;URL&lt;/link&gt;&lt;/ad&gt;</code> (each field may also be
 * written <code>&lt;key "value"/&gt;</code>); the image URL is absolute or a path on the same server.
 */
public final class AdServerSource implements AdSource {
   private static final String[] KEYS = new String[]{"image", "link"};
   private String serverUrl;

   /** Keeps the URL; throws when the server does not answer it. */
   public void connect(String serverUrl) {
      this.serverUrl = serverUrl;
      // One fetch only tests the server; fetch asks it again for every ad.
      if(AdFactory.fetch(serverUrl) == null) {
         throw new RuntimeException("ad server does not answer: " + serverUrl);
      }
   }

   /** Returns an AdItem, or null when the description or its image cannot be had. */
   public Object fetch() {
      Object text = AdFactory.fetch(this.serverUrl);
      // Null or anything but text is a failed load.
      if(!(text instanceof StringBuffer)) {
         return null;
      }

      Hashtable fields = AdFactory.loadWithKey(KEYS, text.toString());
      // Both fields are required; null lets AdLoader free its slot.
      if(fields.get("image") == null || fields.get("link") == null) {
         return null;
      }

      Object frames = AdFactory.fetchImage(this.resolve((String)fields.get("image")));
      // Only the first frame of an animated banner is used.
      if(!(frames instanceof Vector) || ((Vector)frames).isEmpty()) {
         return null;
      }

      ImageFrame first = (ImageFrame)((Vector)frames).elementAt(0);
      return new AdItem(first.image, (String)fields.get("link"));
   }

   /** An absolute URL as it is; "/path" on the server's scheme, host and port. */
   private String resolve(String url) {
      if(url.indexOf("://") >= 0) {
         return url;
      }

      // With no path after the host the whole server URL is the origin; "img.gif" and "/img.gif"
      // both go to the server's root, not beside the description.
      int host = this.serverUrl.indexOf("://") + 3;
      int path = this.serverUrl.indexOf('/', host);
      String origin = path < 0?this.serverUrl:this.serverUrl.substring(0, path);
      return url.startsWith("/")?origin + url:origin + "/" + url;
   }
}
