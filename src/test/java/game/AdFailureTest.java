package game;

import static org.junit.Assert.*;

import java.net.ServerSocket;

import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.HG;

/** With no ad server answering, the failure screen shows and only the right soft key acts: it quits. */
public class AdFailureTest {
   @Test
   public void failureScreenIgnoresTheLeftSoftKeyAndQuitsOnTheRight() throws Exception {
      int port;
      // Takes a free port and closes it, so nothing listens there.
      try (ServerSocket socket = new ServerSocket(0)) {
         port = socket.getLocalPort();
      }
      Phone.boot(port);
      AdBase screen = Phone.top();
      assertEquals(262148, screen.getItem(0)[3]);
      Phone.key(Phone.SOFT_LEFT);
      // The left soft key leaves the same screen on top in state 1.
      assertSame(screen, Phone.top());
      assertEquals(1, AdScreen.state);
      Phone.key(Phone.SOFT_RIGHT);
      // Quitting shows as the emulator's current MIDlet no longer being HG.
      Phone.waitFor(new Phone.Check() {
         public boolean ok() {
            return MIDletBridge.getCurrentMIDlet() != HG.instance;
         }
      });
   }
}
