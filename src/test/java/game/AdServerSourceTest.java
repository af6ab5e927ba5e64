/*
 * Checks the ad path in three parts. AdFactory.loadWithKey accepts a tag with text between open
 * and close or a self-closing tag with a quoted value, and leaves out a key that is absent.
 * AdServerSource.connect throws a RuntimeException when nothing listens. A connect then fetch
 * against a local adserver.AdServer returns an AdItem with that server's link and its image.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;
import java.net.ServerSocket;
import java.util.Hashtable;
import org.junit.Test;

public class AdServerSourceTest {
   static final String[] KEYS = {"image", "link"};

   @Test
   public void readsBothTagFormsAndLeavesOutAMissingKey() {
      // Each of the three texts uses the same KEYS, so only the tag form changes between the first
      // two checks.
      Hashtable tags = AdFactory.loadWithKey(KEYS, "<ad><image>/b.gif</image><link \"http://h/go\"/></ad>");
      assertEquals("/b.gif", tags.get("image"));
      assertEquals("http://h/go", tags.get("link"));
      tags = AdFactory.loadWithKey(KEYS, "<ad><image \"http://h/b.gif\"/><link>http://h/go</link></ad>");
      assertEquals("http://h/b.gif", tags.get("image"));
      assertEquals("http://h/go", tags.get("link"));
      tags = AdFactory.loadWithKey(KEYS, "<ad><image \"http://h/b.gif\"/></ad>");
      assertNull(tags.get("link"));
   }

   @Test(expected = RuntimeException.class)
   public void connectThrowsWhenNoServerAnswers() throws Exception {
      int port;
      // Binding port 0 takes a free port, and closing it at once leaves that port with no
      // listener.
      try (ServerSocket socket = new ServerSocket(0)) {
         port = socket.getLocalPort();
      }
      new AdServerSource().connect("http://127.0.0.1:" + port + "/ad");
   }

   @Test
   public void fetchesAnAdFromTheStandIn() throws Exception {
      // Device.init has to run before fetch so that the ad's lcdui Image can be built outside a
      // running MIDlet.
      Device.init();
      // Port 0 lets the server choose; the expected link is built from the port actually bound.
      HttpServer server = adserver.AdServer.start(0);
      try {
         String origin = "http://127.0.0.1:" + server.getAddress().getPort();
         AdServerSource source = new AdServerSource();
         source.connect(origin + "/ad");
         AdItem ad = (AdItem) source.fetch();
         assertEquals(origin + "/go", ad.link);
         assertEquals(176, ad.image().getWidth());
         assertEquals(24, ad.image().getHeight());
      } finally {
         server.stop(0);
      }
   }
}
