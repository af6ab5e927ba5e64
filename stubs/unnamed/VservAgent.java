// Stand-in for the ad SDK's analytics agent: its calls show and send nothing.
package unnamed;

import java.util.Hashtable;

/** Stand-in for the Vserv ad SDK's analytics agent: its calls show and send nothing. */
public class VservAgent {
	public VservAgent(HG midlet, Hashtable config) {
	}

	public void showAtStart() {
	}

	public void showAtEnd() {
	}
}
