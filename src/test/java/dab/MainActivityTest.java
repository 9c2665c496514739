/*
 * Drives the game screen end to end under Robolectric through the Host helpers: each test opens
 * the menu, picks a type card and a level, presses Play, and then taps board squares, buttons and
 * dialog buttons as a user would. Host.position swaps in a small prepared position so that
 * captures, wins and losses come after a move or two. The checks read the game's public fields,
 * the info line, the dialogs, the progress files and the sound players. Host.answered waits on the
 * ply counter, so each human move is followed by a wait for the expected ply count before anything
 * is asserted.
 */
package dab;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ValleMex.Dama.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import dab.dabdoub.Board;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	private static String info(MainActivity game) {
		return ((TextView) game.findViewById(R.id.textInfo)).getText().toString();
	}

	/**
	 * Builds the info line expected for these piece counts from the app's own strings, so the
	 * check does not depend on the language; for example, 12 and 12 gives the white label, ": 12",
	 * four spaces, the black label and ": 12".
	 */
	private static String counts(MainActivity game, int white, int black) {
		return game.getString(R.string.white) + ": " + white + "    " + game.getString(R.string.black) + ": " + black;
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private static String message(AlertDialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	/**
	 * Idling the main looper after the click lets any work the dialog's listener posts run before
	 * the next assertion.
	 */
	private static void press(int button) {
		dialog().getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static boolean isWhite(Board board, int x, int y) {
		return board.getPieceColor(x, y) == Board.Color.WHITE;
	}

	@Test
	public void aGameAgainstTheComputerInEachRuleSet() {
		// Each row is from-x, from-y, to-x, to-y of white's first step for type cards 0 to 4; type
		// 1 starts one row higher because it is played on the 10x10 board, and type 4 uses a
		// different square.
		int[][] openings = {{2, 2, 3, 3}, {3, 3, 4, 4}, {2, 2, 3, 3}, {2, 2, 3, 3}, {3, 2, 4, 3}};
		// Men per side at the start: 20 on the 10x10 board of type 1 and 12 on the 8x8 boards.
		int[] men = {12, 20, 12, 12, 12};
		for (int type = 0; type < 5; type++) {
			MainActivity game = Host.play(type, 0);
			assertEquals(type == 1 ? 10 : 8, MySurfaceView2.size);
			assertEquals(counts(game, men[type], men[type]), info(game));
			int[] move = openings[type];
			Host.move(game, move);
			// Ply 2 means the human step plus the computer's reply, after which white is to move
			// again.
			Host.answered(game, 2);
			assertTrue("type " + type, isWhite(game.board, move[2], move[3]));
			assertNull(game.board.getPiece(move[0], move[1]));
			assertTrue(game.board.isWhiteToMove());
			String shown = info(game);
			// After the reply, the info line shows either the piece counts or, when mandatory
			// capture is on, the notice that a capture must be made.
			assertTrue(shown, shown.equals(counts(game, men[type], men[type]))
					|| MainActivity.mandatory && shown.equals(game.getString(R.string.mandatory)));
		}
	}

	@Test
	public void anIllegalTapSelectsAgainAndCapturesAreMandatory() throws Exception {
		MainActivity game = Host.play(0, 0);
		// (2,4) is not a diagonal step from (2,2), so the second tap does not make a move; the
		// flash on (2,2) going off shows that the selection is dropped.
		Host.tap(2, 2);
		Host.tap(2, 4);
		assertFalse(game.boardTable.getItemFlash(2, 2));
		Host.move(game, 4, 2, 5, 3);
		assertTrue(isWhite(game.board, 5, 3));
		// The man on (2,2) is still there, so the earlier illegal tap moved nothing.
		assertTrue(isWhite(game.board, 2, 2));
		Host.answered(game, 2);

		// White on (2,2) can jump black on (3,3), so the plain step (0,0) to (1,1) has to be
		// refused with the mandatory notice; black's man on (1,7) keeps black from being left
		// without pieces.
		Host.position(game, "w0,0 w2,2 b3,3 b1,7");
		Host.tap(0, 0);
		Host.tap(1, 1);
		Host.frame();
		assertEquals(game.getString(R.string.mandatory), info(game));
		assertTrue(isWhite(game.board, 0, 0));
	}

	@Test
	public void aMultipleCaptureIsEnteredSquareBySquare() throws Exception {
		MainActivity game = Host.play(0, 0);
		// (2,2) jumps (3,3) to land on (4,4) and then jumps (5,5) to land on (6,6).
		Host.position(game, "w0,0 w2,2 b3,3 b5,5 b1,7");
		int plies = game.currentMove;
		Host.tap(2, 2);
		Host.tap(4, 4);
		Host.frame();
		// After the first jump the ply count has not moved and the landing square flashes, which
		// shows that the capture waits for its next square.
		assertEquals(plies, game.currentMove);
		assertTrue(game.boardTable.getItemFlash(4, 4));
		Host.move(game, 6, 6);
		assertTrue(isWhite(game.board, 6, 6));
		assertNull(game.board.getPiece(3, 3));
		assertNull(game.board.getPiece(5, 5));
		Host.answered(game, plies + 2);
		// White keeps (0,0) and (6,6), and black keeps only the man it started with on (1,7), so
		// the line reads 2 and 1.
		assertEquals(counts(game, 2, 1), info(game));
	}

	@Test
	public void levelsSetTheComputersStrength() throws Exception {
		// Progress for type card 0 is saved, so that level 4 can be chosen from the menu.
		Files.WriteData("LevelB.xml", "4");
		MainActivity game = Host.play(0, 0);
		assertEquals(0, ((Spinner) game.findViewById(R.id.spinnerSecPerMove)).getSelectedItemPosition());
		assertTrue(game.game.isEasyPlay());
		assertEquals(0, game.secToThink);

		game = Host.play(0, 4);
		assertEquals(4, ((Spinner) game.findViewById(R.id.spinnerSecPerMove)).getSelectedItemPosition());
		assertFalse(game.game.isEasyPlay());
		// Level 0 plays easily with no thinking time; level 4 selects spinner entry 4 and gives
		// the computer two seconds.
		assertEquals(2, game.secToThink);
		assertEquals(game.getString(R.string.menu_level_plan_4), ((TextView) game.findViewById(R.id.level)).getText());
		// from the third ply on the computer searches
		Host.anyMove(game);
		Host.answered(game, 2);
		Host.position(game, "w0,0 w2,0 w4,0 b1,7 b3,7 b5,7");
		Host.move(game, 0, 0, 1, 1);
		Host.answered(game, 4);
		// A node count above zero shows that a search ran for the computer's fourth-ply answer.
		assertTrue(game.gameMon.getNodes() > 0);
	}

	@Test
	public void twoPlayersOnATurnedBoardUndoOnePly() {
		// Level button 5 starts a game between two people, and the board view is set to turn for
		// them.
		MainActivity game = Host.play(0, 5);
		assertFalse(MainActivity.getHumanVsComp());
		assertTrue(MainActivity.mySurfaceView.twoPlayers);
		Host.move(game, 2, 2, 3, 3);
		// Twenty frames give a computer reply every chance to appear; the ply count staying at 1
		// with black to move shows that none came.
		for (int i = 0; i < 20; i++) {
			Host.frame();
		}
		assertEquals(1, game.currentMove);
		assertFalse(game.board.isWhiteToMove());
		char[][] afterWhite = game.board.getCharTable();
		Host.move(game, 5, 5, 4, 4);
		assertEquals(2, game.currentMove);

		// Between two people, Undo takes back only black's step and brings back the exact position
		// after white's first move.
		Host.click(game, "Undo");
		assertEquals(1, game.currentMove);
		assertArrayEquals(afterWhite, game.board.getCharTable());
	}

	@Test
	public void undoStepsBackTwoPliesAgainstTheComputer() {
		MainActivity game = Host.play(0, 0);
		assertFalse(game.findViewById(R.id.button_back).isEnabled());
		char[][] start = game.board.getCharTable();
		Host.move(game, 2, 2, 3, 3);
		Host.answered(game, 2);
		assertTrue(game.findViewById(R.id.button_back).isEnabled());

		Host.click(game, "Undo");
		// Against the computer, Undo takes back both the human move and the reply, back to ply 0,
		// and disables the button again.
		assertEquals(0, game.currentMove);
		assertArrayEquals(start, game.board.getCharTable());
		assertFalse(game.findViewById(R.id.button_back).isEnabled());
	}

	@Test
	public void flipTurnsTheBoard() {
		MainActivity game = Host.play(0, 0);
		Host.click(game, "Flip");
		assertTrue(MainActivity.mySurfaceView.isFlip());
		// where (5, 5) was shown now stands (2, 2)
		Host.tap(5, 5);
		assertTrue(game.boardTable.getItemFlash(2, 2));
		Host.click(game, "Flip");
		assertFalse(MainActivity.mySurfaceView.isFlip());
	}

	@Test
	public void changeSidesLetsTheComputerPlayTheSideToMove() {
		MainActivity game = Host.play(0, 0);
		Host.click(game, "Change sides");
		// Change sides makes the computer play white's first move, so the human now plays black
		// and the next waits are for odd ply counts.
		Host.answered(game, 1);
		assertFalse(game.board.isWhiteToMove());
		Host.anyMove(game);
		Host.answered(game, 3);
		assertFalse(game.board.isWhiteToMove());
	}

	@Test
	public void newGameAsksThenStartsAFreshPosition() {
		MainActivity game = Host.play(0, 0);
		Host.move(game, 2, 2, 3, 3);
		Host.answered(game, 2);
		Host.click(game, "New game");
		// The negative button keeps the game, and the ply count stays at 2.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, game.currentMove);
		Host.click(game, "New game");
		assertEquals(game.getString(R.string.restart), message(dialog()));
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, game.currentMove);
		assertTrue(isWhite(game.board, 2, 2));
		assertEquals(12, game.board.getBlackManList().size());
	}

	@Test
	public void leavingAsksOnlyFromTheTenthPly() {
		MainActivity game = Host.play(0, 0);
		// At ply 0 the Menu button finishes the screen at once, with no question asked.
		Host.click(game, "Menu");
		assertTrue(game.isFinishing());

		game = Host.play(0, 0);
		// Each round is one human move and one computer answer, so the loop stops at exactly ply
		// 10.
		while (game.currentMove < 10) {
			int plies = game.currentMove;
			Host.anyMove(game);
			Host.answered(game, plies + 2);
		}
		game.onBackPressed();
		assertFalse(game.isFinishing());
		assertEquals(game.getString(R.string.main_msg_quit), message(dialog()));
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(game.isFinishing());
		Host.click(game, "Menu");
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(game.isFinishing());
	}

	@Test
	public void infoShowsTheRulesOfTheType() {
		MainActivity game = Host.play(3, 0);
		Host.click(game, "Info");
		assertEquals(game.getString(R.string.main_info_ru), message(dialog()));
	}

	@Test
	public void winningOnTheHighestUnlockedLevelUnlocksTheNextAndGoesOnWithoutAds() throws Exception {
		// Type card 2 with no saved progress, so level 0 is the highest unlocked level and winning
		// it unlocks level 1.
		MainActivity game = Host.play(2, 0);
		Host.position(game, "w2,2 b3,3");
		Host.move(game, 2, 2, 4, 4);
		assertEquals(game.getString(R.string.main_msg_1), message(dialog()));
		// The win is saved for this type at once, before any dialog button is pressed.
		assertEquals("1", Files.ReadData("LevelE.xml"));
		assertEquals(1, MenuActivity.levelUnlocked);
		assertTrue(MainActivity.win.isPlaying());
		assertEquals(game.getString(R.string.confirm_again), dialog().getButton(DialogInterface.BUTTON_NEUTRAL).getText());

		// The positive button moves on to the new level: it saves level 1, selects spinner entry 1
		// and sets up a fresh start position.
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("1", Files.ReadData("Level.xml"));
		assertEquals(1, ((Spinner) game.findViewById(R.id.spinnerSecPerMove)).getSelectedItemPosition());
		assertEquals(0, game.currentMove);
		assertEquals(12, game.board.getWhiteManList().size());

		Host.position(game, "w2,2 b3,3");
		Host.move(game, 2, 2, 4, 4);
		// The neutral button starts a new game and keeps the level; the earlier level-1 win has
		// already raised the saved progress to 2.
		press(DialogInterface.BUTTON_NEUTRAL);
		assertEquals(0, game.currentMove);
		assertEquals("2", Files.ReadData("LevelE.xml"));

		Host.position(game, "w2,2 b3,3");
		Host.move(game, 2, 2, 4, 4);
		press(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(game.isFinishing());
	}

	@Test
	public void winningBelowTheHighestUnlockedLevelUnlocksNothingAndLosingSaysSo() throws Exception {
		// Level 2 is unlocked, so a win at level 0 is below the highest and changes no progress.
		Files.WriteData("LevelB.xml", "2");
		MainActivity game = Host.play(0, 0);
		Host.position(game, "w2,2 b3,3");
		Host.move(game, 2, 2, 4, 4);
		assertEquals(game.getString(R.string.main_msg_small_win), message(dialog()));
		assertEquals("2", Files.ReadData("LevelB.xml"));
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, game.currentMove);

		// After white steps from (0,2) to (1,3), black's (2,4) can jump it, which leaves white
		// with no pieces, and the computer's answer loses the game for the human.
		Host.position(game, "w0,2 b2,4 b7,7");
		Host.move(game, 0, 2, 1, 3);
		Host.answered(game, 2);
		assertEquals(game.getString(R.string.main_msg_small_lose), message(dialog()));
		assertTrue(MainActivity.lose.isPlaying());
		assertEquals("2", Files.ReadData("LevelB.xml"));
	}

	/** The settings' 3D view on a window that draws hardware accelerated. */
	private static void chooseThreeD() {
		Host.startMenu();
		Files.WriteData("HA.xml", "1");
		Files.WriteData("View.xml", "0");
	}

	@Test
	@Config(qualifiers = "w640dp-h360dp-land-mdpi")
	public void threeDShowsAPerspectiveBoardInLandscape() throws Exception {
		// Writes the files that turn on hardware drawing and the 3D view before the game screen is
		// opened.
		chooseThreeD();
		MainActivity game = Host.play(0, 0);
		assertTrue(MainActivity.is3D);
		ImageView strip = game.findViewById(R.id.imageView1);
		assertNotNull(strip.getDrawable());
		// The perspective board is drawn on a canvas wider than the screen width that the activity
		// records.
		assertTrue(MainActivity.mySurfaceView.canvasSize > MainActivity.sW);
		Host.move(game, 2, 2, 3, 3);
		Host.answered(game, 2);
		assertTrue(isWhite(game.board, 3, 3));

		// turned, the man on (0,0) stands where (7,7) stood, in the far right corner
		Host.click(game, "Flip");
		Host.position(game, "w0,0 b7,7");
		// Host.point runs the square through the view's matrix because 3D is on, and Host.frame
		// holds the frame that position drew last.
		float[] corner = Host.point(7, 7);
		assertEquals(Host.colour(MainActivity.mySurfaceView.whiteManBitmap),
				Host.frame.getPixel((int) corner[0], (int) corner[1]));
	}

	@Test
	@Config(qualifiers = "w640dp-h360dp-land-mdpi")
	public void threeDWithPlayServicesEndsGamesBeforeAnyAdIsMade() throws Exception {
		chooseThreeD();
		// Play services are reported as available for this test only; the finally block puts back
		// the value of 1 that the other tests run with.
		GooglePlayServicesUtil.answer = ConnectionResult.SUCCESS;
		try {
			MainActivity game = Host.play(0, 0);
			Host.position(game, "w2,2 b3,3");
			Host.move(game, 2, 2, 4, 4);
			press(DialogInterface.BUTTON_NEGATIVE);
			assertTrue(game.isFinishing());

			game = Host.play(0, 1);
			Host.position(game, "w2,2 b3,3");
			Host.move(game, 2, 2, 4, 4);
			press(DialogInterface.BUTTON_POSITIVE);
			assertEquals(0, game.currentMove);
			// Winning level 1 and going on raises the saved level to 2.
			assertEquals("2", Files.ReadData("Level.xml"));
		} finally {
			GooglePlayServicesUtil.answer = 1;
		}
	}

	@Test
	public void aCrashOnAWorkerThreadIsLogged() throws Exception {
		Host.play(0, 0);
		SecurityManager host = System.getSecurityManager();
		// Refusing checkExit keeps the test JVM alive if the crash path calls System.exit; the
		// empty checkPermission allows every other action, including putting the previous manager
		// back.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("the test keeps the process");
			}

			@Override
			public void checkPermission(java.security.Permission permission) {
			}
		});
		try {
			Thread worker = new Thread(() -> {
				throw new IllegalStateException("worker failed");
			});
			worker.start();
			// An uncaught exception's handler runs on the dying thread before it ends, so join
			// returns only after the log line has been written.
			worker.join();
		} finally {
			System.setSecurityManager(host);
		}
		// The handler in place after Host.play writes a tagged line with the exception's message
		// to the crash log.
		assertTrue(Files.ReadData(Helper.LOG_FILE).contains("[MainActivity/uncaughtException]:worker failed"));
	}
}
