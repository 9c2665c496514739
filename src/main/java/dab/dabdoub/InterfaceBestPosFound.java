package dab.dabdoub;

public interface InterfaceBestPosFound {
	/**
	 * Callback to receive the chosen move and the counters collected during the search.
	 */
	public void bestMoveFound(MoveScored bestMove, int uselessSacrificeMovesFound, GameMonitor gm);
}
