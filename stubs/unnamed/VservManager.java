// Stand-in for the ad SDK's manager: shows no ad, starts the game at the start and ends the MIDlet at the end.
package unnamed;

import java.util.Hashtable;

/**
 * Stand-in for the Vserv ad SDK's manager: shows no ad. At the start it hands over to the game
 * the way HG expects (constructorMainApp, then startApp again); at the end it ends the MIDlet.
 */
public class VservManager {
	private final HG midlet;

	public VservManager(HG midlet, Hashtable config) {
		this.midlet = midlet;
	}

	public void showAtStart() {
		midlet.constructorMainApp();
		midlet.startApp();
	}

	public void showAtEnd() {
		midlet.notifyDestroyed();
	}
}
