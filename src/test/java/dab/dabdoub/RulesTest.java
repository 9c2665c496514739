/*
 * Checks the five rule classes (DraughtsPL, DraughtsInternational, DraughtsUK, DraughtsRU,
 * DraughtsSpain) on positions that Host.board builds from strings such as "w2,2 b7,7". In these
 * strings, w and b place white and black men at x,y, capitals place kings, and the boolean chooses
 * the side to move. Legal moves are compared as sorted lists of path strings, so the order in
 * which generateAllValidMoves returns them does not matter. Moves that change the board are built
 * with move() and played through Board.performMove, then checked square by square.
 */
package dab.dabdoub;

import static dab.Host.board;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The five rule sets as the game uses them: start positions, legal moves, moves played.
 */
public class RulesTest {

	/** The legal moves as sorted strings, e.g. "2,2 3,3 ". */
	static List<String> moves(Game game, Board board) throws DraughtsException {
		List<String> moves = new ArrayList<>();
		ArrayList<Move> legal = game.generateAllValidMoves(board);
		// generateAllValidMoves returns null when the side has no moves, as
		// aSideWithoutMenHasNoMoves shows; that case gives an empty list here.
		if (legal != null) {
			for (Move move : legal) {
				moves.add(move.toString());
			}
		}
		Collections.sort(moves);
		return moves;
	}

	/**
	 * Takes x,y pairs in path order, so move(2,2,4,4,6,6) goes (2,2) to (4,4) to (6,6); the
	 * argument count must be even.
	 */
	static Move move(int... squares) {
		Move move = new Move();
		for (int i = 0; i < squares.length; i += 2) {
			move.addMove(squares[i], squares[i + 1]);
		}
		return move;
	}

	@Test
	public void startPositionsFillTheDarkSquaresOfEachSide() {
		Game[] games = {new DraughtsPL(), new DraughtsInternational(), new DraughtsUK(), new DraughtsRU(), new DraughtsSpain()};
		for (Game game : games) {
			Board board = game.getStartPosition();
			int size = game.getBoardSize();
			// Ten-square boards start with four rows of men, the others with three, so each side
			// has rows*size/2 men: 10*4/2 = 20 or 8*3/2 = 12.
			int rows = size == 10 ? 4 : 3;
			// Spanish boards are turned: white's corner square (0,0) is light
			int dark = game instanceof DraughtsSpain ? 1 : 0;
			assertEquals(rows * size / 2, board.getWhiteManList().size());
			assertEquals(rows * size / 2, board.getBlackManList().size());
			for (Man man : board.getWhiteManList()) {
				assertTrue(man.getY() < rows && (man.getX() + man.getY()) % 2 == dark);
			}
			for (Man man : board.getBlackManList()) {
				assertTrue(man.getY() >= size - rows && (man.getX() + man.getY()) % 2 == dark);
			}
			assertTrue(board.isWhiteToMove());
		}
		// The Spanish simple test position built with false has black to move.
		assertFalse(new DraughtsSpain().getSimpleTestPosition(false).isWhiteToMove());
	}

	@Test
	public void menStepOneSquareForwardOnly() throws DraughtsException {
		// A lone white man on (2,2) can go only to (1,3) and (3,3); a black man on (5,5) moves
		// toward lower y.
		assertEquals(List.of("2,2 1,3 ", "2,2 3,3 "), moves(new DraughtsPL(), board(new DraughtsPL(), "w2,2 b7,7", true)));
		assertEquals(List.of("5,5 4,4 ", "5,5 6,4 "), moves(new DraughtsUK(), board(new DraughtsUK(), "w0,0 b5,5", false)));
		Game international = new DraughtsInternational();
		// International start positions give nine legal first moves, Spanish ones seven.
		assertEquals(9, moves(international, international.getStartPosition()).size());
		Game spain = new DraughtsSpain();
		assertEquals(7, moves(spain, spain.getStartPosition()).size());
	}

	@Test
	public void capturesAreMandatoryAndContinue() throws DraughtsException {
		// The step by the man on (0,0) is left out because a capture exists, and the capture goes
		// on over a second man: (2,2) over (3,3) and (5,5) to (6,6).
		for (Game game : new Game[] {new DraughtsPL(), new DraughtsUK(), new DraughtsRU(), new DraughtsSpain()}) {
			// a white man that can step and one that can jump twice
			String pieces = game instanceof DraughtsSpain ? "w0,0 w3,1 b4,2 b4,4 b0,7" : "w0,0 w2,2 b3,3 b5,5 b0,7";
			List<String> legal = moves(game, board(game, pieces, true));
			String expected = game instanceof DraughtsSpain ? "3,1 5,3 3,5 " : "2,2 4,4 6,6 ";
			assertEquals(game.getClass().getSimpleName(), List.of(expected), legal);
		}
	}

	@Test
	public void menCaptureBackwardsOnlyWhereTheRulesAllowIt() throws DraughtsException {
		// With a black man behind it on (3,3), the white man on (4,4) must jump back to (2,2)
		// under PL, RU and International rules; English gives only its two forward steps, and so
		// does Spain in its own position.
		String pieces = "w4,4 b3,3 b7,7";
		for (Game game : new Game[] {new DraughtsPL(), new DraughtsRU(), new DraughtsInternational()}) {
			assertEquals(List.of("4,4 2,2 "), moves(game, board(game, pieces, true)));
		}
		assertEquals(List.of("4,4 3,5 ", "4,4 5,5 "), moves(new DraughtsUK(), board(new DraughtsUK(), pieces, true)));
		Game spain = new DraughtsSpain();
		assertEquals(List.of("3,4 2,5 ", "3,4 4,5 "), moves(spain, board(spain, "w3,4 b2,3 b6,7", true)));
	}

	@Test
	public void kingsFlyExceptInEnglishDraughts() throws DraughtsException {
		for (Game game : new Game[] {new DraughtsPL(), new DraughtsRU(), new DraughtsInternational()}) {
			// A cornered king on a free diagonal reaches size-1 squares, 7 on eight squares. With
			// a man on (4,4) the capture is forced, landing on any of size-5 squares, 3 on eight
			// squares.
			assertEquals(game.getBoardSize() - 1, moves(game, board(game, "W0,0 b7,1", true)).size());
			// every free square behind the captured man
			assertEquals(game.getBoardSize() - 5, moves(game, board(game, "W0,0 b4,4 b7,1", true)).size());
		}
		assertEquals(List.of("0,0 5,5 ", "0,0 6,6 ", "0,0 7,7 "), moves(new DraughtsPL(),
				board(new DraughtsPL(), "W0,0 b4,4 b7,1", true)));
		Game spain = new DraughtsSpain();
		// The Spanish king on (7,0) uses the other long diagonal: seven squares free, or three
		// landings past a man on (3,4).
		assertEquals(7, moves(spain, board(spain, "W7,0 b2,1", true)).size());
		assertEquals(List.of("7,0 0,7 ", "7,0 1,6 ", "7,0 2,5 "), moves(spain, board(spain, "W7,0 b3,4 b2,1", true)));
		Game english = new DraughtsUK();
		// English kings move one square in all four directions, so the king on (0,0) has only
		// (1,1).
		assertEquals(List.of("3,3 2,2 ", "3,3 2,4 ", "3,3 4,2 ", "3,3 4,4 "), moves(english, board(english, "W3,3 b7,7", true)));
		assertEquals(List.of("0,0 1,1 "), moves(english, board(english, "W0,0 b4,4 b7,1", true)));
	}

	@Test
	public void theLongestCaptureIsForcedExceptInEnglishAndRussian() throws DraughtsException {
		// the man on (2,2) can take two men, the one on (7,1) one
		String pieces = "w2,2 w7,1 b3,3 b5,5 b6,2 b0,7";
		// Polish and International keep only the two-man capture, and Spain does the same in its
		// own position; English and Russian list both captures.
		for (Game game : new Game[] {new DraughtsPL(), new DraughtsInternational()}) {
			assertEquals(List.of("2,2 4,4 6,6 "), moves(game, board(game, pieces, true)));
		}
		Game spain = new DraughtsSpain();
		assertEquals(List.of("5,2 3,4 1,6 "), moves(spain, board(spain, "w5,2 w0,1 b4,3 b2,5 b1,2 b7,6", true)));
		for (Game game : new Game[] {new DraughtsUK(), new DraughtsRU()}) {
			assertEquals(List.of("2,2 4,4 6,6 ", "7,1 5,3 "), moves(game, board(game, pieces, true)));
		}
	}

	@Test
	public void aManIsCrownedOnTheLastRowAndARussianOneAlsoInTheMiddleOfACapture() throws DraughtsException {
		// A white man reaching row 7 becomes a QUEEN, while a black man stepping from (4,4) to
		// (5,3) stays a MAN.
		Game polish = new DraughtsPL();
		Board board = board(polish, "w1,6 b5,5", true);
		board.performMove(move(1, 6, 0, 7), true, false);
		assertEquals(Man.ManType.QUEEN, board.getPiece(0, 7).getType());
		board = board(polish, "w3,3 b4,4 b5,5", false);
		board.performMove(move(4, 4, 5, 3), true, false);
		assertEquals(Man.ManType.MAN, board.getPiece(5, 3).getType());

		// over (2,6) to the last row, then back over (4,6)
		String pieces = "w1,5 b2,6 b4,6 b0,1";
		// The Russian man reaches row 7 on (3,7) mid-capture and goes on as a king over (4,6) to
		// (6,4), ending as a QUEEN with only (0,1) left to black.
		Game russian = new DraughtsRU();
		Board ru = board(russian, pieces, true);
		List<String> legal = moves(russian, ru);
		assertTrue(legal.toString(), legal.contains("1,5 3,7 6,4 "));
		Move through = move(1, 5, 3, 7, 6, 4);
		through.setAnyCaptured(true);
		ru.performMove(through, true, true);
		assertEquals(Man.ManType.QUEEN, ru.getPiece(6, 4).getType());
		assertEquals(1, ru.getBlackManList().size());

		// Under Polish rules the same position gives one capture that ends on (5,5) as a man, with
		// both captured men removed and black to move.
		Board pl = board(polish, pieces, true);
		assertEquals(List.of("1,5 3,7 5,5 "), moves(polish, pl));
		Move asMan = move(1, 5, 3, 7, 5, 5);
		asMan.setAnyCaptured(true);
		pl.performMove(asMan, true, false);
		assertEquals(Man.ManType.MAN, pl.getPiece(5, 5).getType());
		assertNull(pl.getPiece(2, 6));
		assertNull(pl.getPiece(4, 6));
		assertTrue(pl.isWhiteToMove() == false);
	}

	/**
	 * A prefix of a legal path is VALID_START and a whole path VALID_FULL; a branch off the path,
	 * a step past its end, or an empty legal list is INVALID.
	 */
	@Test
	public void validateMoveTellsFullStartAndInvalid() throws DraughtsException {
		Game game = new DraughtsPL();
		ArrayList<Move> legal = game.generateAllValidMoves(board(game, "w2,2 b3,3 b5,5 b0,7", true));
		assertEquals(Game.ValidMove.VALID_START, game.validateMove(move(2, 2), legal));
		assertEquals(Game.ValidMove.VALID_START, game.validateMove(move(2, 2, 4, 4), legal));
		assertEquals(Game.ValidMove.VALID_FULL, game.validateMove(move(2, 2, 4, 4, 6, 6), legal));
		assertEquals(Game.ValidMove.INVALID, game.validateMove(move(2, 2, 1, 3), legal));
		assertEquals(Game.ValidMove.INVALID, game.validateMove(move(2, 2, 4, 4, 6, 6, 7, 7), legal));
		assertEquals(Game.ValidMove.INVALID, game.validateMove(move(2, 2), new ArrayList<>()));
	}

	@Test
	public void aSideWithoutMenHasNoMoves() throws DraughtsException {
		// The English capture takes black's last man, after which black has no move list at all:
		// null rather than empty.
		Game game = new DraughtsUK();
		Board board = board(game, "w2,2 b3,3", true);
		Move capture = game.generateAllValidMoves(board).get(0);
		board.performMove(capture, true, false);
		assertEquals(0, board.getBlackManList().size());
		assertNull(game.generateAllValidMoves(board));
	}
}
