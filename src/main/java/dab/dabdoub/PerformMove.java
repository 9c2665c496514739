/*
 * Callback through which a chosen move gets applied.
 */
package dab.dabdoub;

public interface PerformMove {
	public void performMoveAndRefresh(Move move);
}
