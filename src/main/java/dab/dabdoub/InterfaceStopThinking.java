/*
 * Callback asking the implementer to stop an ongoing search.
 */
package dab.dabdoub;

public interface InterfaceStopThinking {
	public void stopThinking();
}
