package dab.dabdoub;

import dab.MainActivity.GameRules;

/**
 * Positional score of an English king by the square it stands on, seen from its own side: Board
 * adds it for each white king and subtracts it for each black one, beside the 500 that every
 * English king is worth. A king reaches the most squares from the centre and is easiest to trap on
 * the edge, so the score grows with the distance from the nearest edge of the 8x8 board.
 */
public class BoardScore {
	private static final int ENGLISH_SIZE = 8;
	// Indexed by the distance from the nearest edge: 0 on the edge, 3 in the centre.
	private static final int[] KING_BY_EDGE_DISTANCE = {0, 15, 30, 45};

	/**
	 * The king moves both ways, so white and black kings share one table. Only English kings on
	 * the board can be scored; anything else throws.
	 */
	public static int getScoreEnglishQueen(GameRules rules, boolean queen, boolean white, int x, int y)
			throws DraughtsException {
		if (rules != GameRules.ENGLISH)
			throw new DraughtsException("BoardScore: no king table for " + rules);
		if (!queen)
			throw new DraughtsException("BoardScore: only kings are scored");
		// Checked before indexing, because an off-board square would give a negative distance or
		// one past the table.
		if (x < 0 || y < 0 || x >= ENGLISH_SIZE || y >= ENGLISH_SIZE)
			throw new DraughtsException("BoardScore: square off the board x=" + x + " y=" + y);
		// Example: (2, 6) gives min(min(2, 5), min(6, 1)) = 1, so 15. (3, 4) is 3 from its nearest
		// edge, so 45.
		int edgeDistance = Math.min(Math.min(x, ENGLISH_SIZE - 1 - x), Math.min(y, ENGLISH_SIZE - 1 - y));
		return KING_BY_EDGE_DISTANCE[edgeDistance];
	}
}
