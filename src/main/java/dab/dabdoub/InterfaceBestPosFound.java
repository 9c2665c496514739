package dab.dabdoub;

public interface InterfaceBestPosFound {
	/**
	 * Callback to receive the chosen move, the depth it was found at and the search counters.
	 */
	public void bestMoveFound(MoveScored bestMove, int currentDepth, GameMonitor gm);
}
