/*
 * Ad source that connects to a server URL and fetches one result per call.
 */
package game;

public interface AdSource {

    Object fetch();

    void connect(String serverUrl);
}
