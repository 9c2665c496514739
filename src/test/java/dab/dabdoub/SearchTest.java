/*
 * Checks the evaluation in getScoreAlphaBeta and the computer's search on small Host.board
 * positions. Searches are judged by the move string they choose, evaluations by score differences,
 * with 9999999 used both as the wipe-out score and as the search window.
 */
package dab.dabdoub;

import static dab.Host.board;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import dab.MainActivity.GameRules;

import org.junit.Test;

/**
 * Evaluation and the computer's search.
 */
public class SearchTest {
	// English: the man on (2,2) can take two men, the one on (7,1) only one and is then recaptured
	static final String TWO_OR_ONE = "w2,2 w7,1 b3,3 b5,5 b6,2 b0,7";

	@Test
	public void theSearchTakesTheBiggerCapture() throws DraughtsException {
		Game game = new DraughtsUK();
		Board board = board(game, TWO_OR_ONE, true);
		// Plain alpha-beta and the transposition-table version, both at depth 3, choose the
		// two-man capture; the second is given a monitor whose killer hash is initialised, here
		// with 100.
		assertEquals("2,2 4,4 6,6 ", game.alphaBeta(board, 3, -9999999, 9999999, new GameMonitor(), 0, 3).getMove().toString());
		GameMonitor monitor = new GameMonitor();
		monitor.initKillerHash(100);
		assertEquals("2,2 4,4 6,6 ", game.alphaBetaTT(board, 3, -9999999, 9999999, monitor, 0, 3).getMove().toString());
	}

	@Test
	public void theSearcherReportsItsBestMoveWhenTimeIsUp() throws DraughtsException {
		Game game = new DraughtsRU();
		MoveScored[] found = new MoveScored[1];
		// run() is called directly, so the search runs on this thread; the callback stores its
		// best move in a one-element array the lambda can write to.
		BestPosSearcher searcher = new BestPosSearcher(game, board(game, TWO_OR_ONE, true), new GameMonitor(), 0,
				(bestMove, depth, monitor) -> found[0] = bestMove);
		searcher.run();
		assertEquals("2,2 4,4 6,6 ", found[0].getMove().toString());
	}

	@Test
	public void theRandomOpeningTakesBlacksOnlyMoveFromTheEdgeFile() throws DraughtsException {
		Game game = new DraughtsPL();
		// Black's only man is on the edge at (7,5), where the single step to (6,4) is the only
		// choice left to the random opening.
		Board board = board(game, "w5,3 b7,5", false);
		assertEquals("7,5 6,4 ", board.generateFirstRandom(game.generateAllValidMoves(board), 0).toString());
	}

	@Test
	public void materialCountsAndAWipedOutSideLoses() throws DraughtsException {
		Game game = new DraughtsPL();
		// One extra white man adds at least 900; a board with only white men scores 9999999 and
		// one with only black men -9999999.
		int even = board(game, "w2,2 b5,5", true).getScoreAlphaBeta(false, 0, true);
		int manUp = board(game, "w2,2 w0,0 b5,5", true).getScoreAlphaBeta(false, 0, true);
		assertTrue(manUp - even >= 900);
		assertEquals(9999999, board(game, "w2,2", true).getScoreAlphaBeta(false, 0, true));
		assertEquals(-9999999, board(game, "b2,2", true).getScoreAlphaBeta(false, 0, true));
	}

	@Test
	public void englishKingsAreWorthMoreInTheCentre() throws DraughtsException {
		Game game = new DraughtsUK();
		// A white king on (3,3) scores more than one on (0,4); for black, a lower score is better,
		// so a king on (4,4) gives less than one on (7,3).
		int whiteCentre = board(game, "W3,3 w0,0 b7,7 b5,7", true).getScoreAlphaBeta(false, 0, true);
		int whiteEdge = board(game, "W0,4 w0,0 b7,7 b5,7", true).getScoreAlphaBeta(false, 0, true);
		assertTrue(whiteCentre > whiteEdge);
		int blackCentre = board(game, "w0,0 w2,0 B4,4 b7,7", true).getScoreAlphaBeta(false, 0, true);
		int blackEdge = board(game, "w0,0 w2,0 B7,3 b7,7", true).getScoreAlphaBeta(false, 0, true);
		assertTrue(blackCentre < blackEdge);
		// a king is worth half a man beside its square
		int man = board(game, "w0,4 w0,0 b7,7 b5,7", true).getScoreAlphaBeta(false, 0, true);
		// The king on (0,4) scores at least 400 more than a man on the same square.
		assertTrue(whiteEdge - man >= 400);
	}

	@Test
	public void onlyEnglishKingsOnTheBoardAreScored() throws DraughtsException {
		// (3,3) and (4,4) score the same with these flags; non-English rules, a false second flag,
		// or x or y off the board (8, -1) throw DraughtsException.
		assertEquals(BoardScore.getScoreEnglishQueen(GameRules.ENGLISH, true, true, 3, 3),
				BoardScore.getScoreEnglishQueen(GameRules.ENGLISH, true, false, 4, 4));
		Object[][] unscorable = {{GameRules.POLISH, true, 3, 3}, {GameRules.ENGLISH, false, 3, 3},
				{GameRules.ENGLISH, true, 8, 3}, {GameRules.ENGLISH, true, 3, -1}};
		for (Object[] args : unscorable) {
			try {
				BoardScore.getScoreEnglishQueen((GameRules) args[0], (Boolean) args[1], true, (Integer) args[2], (Integer) args[3]);
				fail("scored " + java.util.Arrays.toString(args));
			} catch (DraughtsException expected) {
			}
		}
	}
}
